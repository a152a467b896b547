// Stand-in for Minecraft's AABB (host code, not part of the mod).
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    /** A box of the given size centred on a point. */
    public static AABB ofSize(Vec3 center, double xSize, double ySize, double zSize) {
        return new AABB(center.x - xSize / 2.0D, center.y - ySize / 2.0D, center.z - zSize / 2.0D,
                center.x + xSize / 2.0D, center.y + ySize / 2.0D, center.z + zSize / 2.0D);
    }

    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** Overlap with open faces: boxes that only touch do not intersect. */
    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY
                && point.z >= minZ && point.z < maxZ;
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2.0D, (minY + maxY) / 2.0D, (minZ + maxZ) / 2.0D);
    }

    /**
     * Where the segment from -> to first enters this box (slab method), or empty when it misses the
     * box or starts inside it.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] starts = {from.x, from.y, from.z};
        double[] deltas = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] mins = {minX, minY, minZ};
        double[] maxs = {maxX, maxY, maxZ};
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(deltas[axis]) < 1.0E-12D) {
                if (starts[axis] < mins[axis] || starts[axis] > maxs[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (mins[axis] - starts[axis]) / deltas[axis];
            double t2 = (maxs[axis] - starts[axis]) / deltas[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit || enter < 0.0D || enter > 1.0D) {
            return Optional.empty();
        }
        return Optional.of(new Vec3(starts[0] + deltas[0] * enter, starts[1] + deltas[1] * enter,
                starts[2] + deltas[2] * enter));
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
