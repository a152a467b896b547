// Stand-in for Minecraft's RegistryFriendlyByteBuf (host code, not part of the mod).
package net.minecraft.network;

/** The buffer play payloads are written to. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
