// Stand-in for Minecraft's WorldBorder (host code, not part of the mod).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Border with x in [-240, 480) and z in [-240, 240): its west edge lies inside the loaded chunks,
 * its east part reaches past them.
 */
public class WorldBorder {
    /**
     * Fixed bounds, unlike Minecraft's movable border.
     */
    private final double minX = -240.0D;
    private final double maxX = 480.0D;
    private final double minZ = -240.0D;
    private final double maxZ = 240.0D;

    /** True when the whole block column lies inside the border. */
    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() + 1 <= maxX && pos.getZ() >= minZ && pos.getZ() + 1 <= maxZ;
    }
}
