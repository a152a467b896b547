// Stand-in for Minecraft's DeltaTracker (host code, not part of the mod).
package net.minecraft.client;

/** Frame timing handed to HUD layers; frames here are drawn at whole ticks. */
public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
