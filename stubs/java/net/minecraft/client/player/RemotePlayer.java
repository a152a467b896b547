// Stand-in for Minecraft's RemotePlayer (host code, not part of the mod).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client's copy of another player. */
public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name, new Inventory());
    }
}
