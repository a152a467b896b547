// Stand-in for Minecraft's ByteBufCodecs (host code, not part of the mod).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

/** Codecs for the primitive field types payloads use. */
public final class ByteBufCodecs {
    /**
     * Typed on FriendlyByteBuf here, while Minecraft's constants take the wider ByteBuf, so they
     * also work on buffers that are not FriendlyByteBufs.
     */
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = of(FriendlyByteBuf::readInt, FriendlyByteBuf::writeInt);
    public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = of(FriendlyByteBuf::readDouble, FriendlyByteBuf::writeDouble);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = of(FriendlyByteBuf::readFloat, FriendlyByteBuf::writeFloat);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = of(FriendlyByteBuf::readBoolean, FriendlyByteBuf::writeBoolean);

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<FriendlyByteBuf, V> of(Function<FriendlyByteBuf, V> reader, BiConsumer<FriendlyByteBuf, V> writer) {
        return new StreamCodec<>() {
            @Override
            public V decode(FriendlyByteBuf buffer) {
                return reader.apply(buffer);
            }

            @Override
            public void encode(FriendlyByteBuf buffer, V value) {
                writer.accept(buffer, value);
            }
        };
    }
}
