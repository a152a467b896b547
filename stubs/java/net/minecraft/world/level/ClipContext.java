// Stand-in for Minecraft's ClipContext (host code, not part of the mod).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A block ray from -> to, testing each block's outline or collision shape. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    /**
     * The entity is ignored; Minecraft builds a collision context from it.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block block() {
        return block;
    }

    public enum Block {
        OUTLINE,
        COLLIDER
    }

    /** There are no fluids in the stand-in world, so both behave alike. */
    public enum Fluid {
        NONE,
        ANY
    }
}
