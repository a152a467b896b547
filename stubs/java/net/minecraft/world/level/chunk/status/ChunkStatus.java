// Stand-in for Minecraft's ChunkStatus (host code, not part of the mod).
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus {
    FULL
}
