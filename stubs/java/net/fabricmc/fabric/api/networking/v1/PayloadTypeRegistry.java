// Stand-in for Fabric API's PayloadTypeRegistry (host code, not part of the mod).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The codec of each payload type, per direction. */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S =
            new PayloadTypeRegistry<>("client to server", PayloadWire.TO_SERVER_CODECS);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C =
            new PayloadTypeRegistry<>("server to client", PayloadWire.TO_CLIENT_CODECS);

    private final String direction;
    private final Map<Identifier, StreamCodec<? super B, ?>> codecs;

    private PayloadTypeRegistry(String direction, Map<Identifier, StreamCodec<? super B, ?>> codecs) {
        this.direction = direction;
        this.codecs = codecs;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    /**
     * Fabric API's register returns the registered type and codec. This one returns nothing and
     * prints a start line.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("payload type " + type.id() + " is already registered " + direction);
        }
        System.out.println("start: payload type " + type.id() + " " + direction);
    }
}
