// Stand-in for Minecraft's EntitySpawnReason (host code, not part of the mod).
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD,
    COMMAND
}
