// Stand-in for Minecraft's ValueOutput (entity data to save; host code, not part of the mod).
package net.minecraft.world.level.storage;

/** Nothing is saved in the stand-in; the mod's entities write nothing to it. */
public interface ValueOutput {
}
