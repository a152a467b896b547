// Stand-in for Minecraft's ServerPlayer (host code, not part of the mod).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The server's copy of a player; its inventory is shared with the client's LocalPlayer. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name, new Inventory());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
