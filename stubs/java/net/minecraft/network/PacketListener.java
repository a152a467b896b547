// Stand-in for Minecraft's PacketListener (host code, not part of the mod).
package net.minecraft.network;

/** Something that handles packets. */
public interface PacketListener {
}
