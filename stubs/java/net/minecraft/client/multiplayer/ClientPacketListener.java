// Stand-in for Minecraft's ClientPacketListener (host code, not part of the mod).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

/** The client end of the connection: server packets arrive here. */
public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private ClientLevel level;

    public ClientPacketListener(Minecraft minecraft, ClientLevel level) {
        this.minecraft = minecraft;
        this.level = level;
    }

    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, this.minecraft);
        Entity entity = packet.getType().create(this.level, EntitySpawnReason.LOAD);
        if (entity != null) {
            entity.recreateFromPacket(packet);
            this.level.addEntity(entity);
        }
    }
}
