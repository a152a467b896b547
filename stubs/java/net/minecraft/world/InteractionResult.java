// Stand-in for Minecraft's InteractionResult (host code, not part of the mod).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    FAIL,
    PASS
}
