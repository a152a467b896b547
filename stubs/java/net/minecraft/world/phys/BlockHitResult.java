// Stand-in for Minecraft's BlockHitResult (host code, not part of the mod).
package net.minecraft.world.phys;

/**
 * Lacks Minecraft's block position and face.
 */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    private BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    /** The ray hit a block at location. */
    public static BlockHitResult hit(Vec3 location) {
        return new BlockHitResult(location, false);
    }

    /** Nothing was hit; location is the ray's end. */
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(location, true);
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
