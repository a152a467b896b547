// Stand-in for Minecraft's ClientPacketListener (host code, not part of the mod).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

/** The client end of the connection: server packets arrive here. */
public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private ClientLevel level;
    /** The player list: each player's name by UUID. */
    private final Map<UUID, String> playerNames = new HashMap<>();

    public ClientPacketListener(Minecraft minecraft, ClientLevel level) {
        this.minecraft = minecraft;
        this.level = level;
    }

    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, this.minecraft);
        // A player with no list entry is still made here, with a null name; Minecraft skips adding
        // it with a warning.
        Entity entity = packet.getType() == EntityType.PLAYER
                ? new RemotePlayer(this.level, packet.getUUID(), playerNames.get(packet.getUUID()))
                : packet.getType().create(this.level, EntitySpawnReason.LOAD);
        if (entity != null) {
            entity.recreateFromPacket(packet);
            this.level.addEntity(entity);
        }
    }

    /** A player list entry: the name a player entity with this UUID is shown with. */
    public void handlePlayerInfo(UUID uuid, String name) {
        playerNames.put(uuid, name);
    }
}
