// Stand-in for Minecraft's Packet (host code, not part of the mod).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet handled by a listener of type T. */
public interface Packet<T extends PacketListener> {
}
