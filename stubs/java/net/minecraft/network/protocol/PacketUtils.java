// Stand-in for Minecraft's PacketUtils (host code, not part of the mod).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.util.thread.BlockableEventLoop;

public final class PacketUtils {
    private PacketUtils() {
    }

    /** Packets are handled on the loop's own thread only; the stand-in never hands them elsewhere. */
    public static <T extends PacketListener> void ensureRunningOnSameThread(Packet<T> packet, T listener, BlockableEventLoop<?> executor) {
        // Off-thread calls throw here; Minecraft instead requeues the packet.
        if (!executor.isSameThread()) {
            throw new IllegalStateException("packet " + packet.getClass().getSimpleName() + " handled off the client thread");
        }
    }
}
