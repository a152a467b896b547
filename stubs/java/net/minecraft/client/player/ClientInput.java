// Stand-in for Minecraft's ClientInput (host code, not part of the mod).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

/** The movement keys the local player holds this tick. */
public class ClientInput {
    public Input keyPresses = Input.EMPTY;
}
