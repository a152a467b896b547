// Stand-in for Minecraft's PlayerList (host code, not part of the mod).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Joins a player: listed here and added to the overworld. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        server.overworld().addFreshEntity(player);
    }

    /** The online player with this UUID, or null. */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid) && !player.isRemoved()) {
                return player;
            }
        }
        return null;
    }

    /** The online player with this name, or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            // Names match case-sensitively here; Minecraft ignores case.
            if (player.getDisplayName().getString().equals(name) && !player.isRemoved()) {
                return player;
            }
        }
        return null;
    }
}
