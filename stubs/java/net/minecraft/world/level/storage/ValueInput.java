// Stand-in for Minecraft's ValueInput (saved entity data to read; host code, not part of the mod).
package net.minecraft.world.level.storage;

/** Nothing is saved in the stand-in; the mod's entities read nothing from it. */
public interface ValueInput {
}
