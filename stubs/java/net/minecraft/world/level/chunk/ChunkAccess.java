// Stand-in for Minecraft's ChunkAccess (host code, not part of the mod).
package net.minecraft.world.level.chunk;

/** A loaded 16x16 column, by chunk coordinates. */
public class ChunkAccess {
    private final int x;
    private final int z;

    public ChunkAccess(int x, int z) {
        this.x = x;
        this.z = z;
    }

    @Override
    public String toString() {
        return "chunk " + x + " " + z;
    }
}
