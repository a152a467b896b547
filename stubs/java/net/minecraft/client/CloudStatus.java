// Stand-in for Minecraft's CloudStatus (host code, not part of the mod).
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
