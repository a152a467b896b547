// Stand-in for Minecraft's Heightmap (host code, not part of the mod).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Top of the highest block that blocks motion. */
        MOTION_BLOCKING
    }
}
