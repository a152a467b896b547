// Stand-in for Minecraft's LocalPlayer (host code, not part of the mod).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The client's copy of the player: same id and the same inventory object as the server player. */
public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();

    public LocalPlayer(ClientLevel level, int id, UUID uuid, String name, Inventory inventory) {
        // Unlike Minecraft, this shares the server player's Inventory instead of having its own.
        super(level, uuid, name, inventory);
        setId(id);
    }
}
