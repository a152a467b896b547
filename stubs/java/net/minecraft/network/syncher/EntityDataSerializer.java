// Stand-in for Minecraft's EntityDataSerializer (host code, not part of the mod).
package net.minecraft.network.syncher;

/** How one kind of synched value is handed to the other side: here, as a copy. */
public interface EntityDataSerializer<T> {
    T copy(T value);
}
