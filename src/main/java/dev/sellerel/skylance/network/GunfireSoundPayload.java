/*
 * Tells a client where another player's shot came from, so the shot can be played as a sound at
 * that point. The slot travels as an int and the source point as three doubles, in component
 * order.
 */
package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: another player's shot, heard from its source point.
 */
public record GunfireSoundPayload(int weaponSlot, double x, double y, double z) implements CustomPacketPayload {
    public static final Type<GunfireSoundPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "gunfire_sound"));
    /**
     * Field order here is the wire order and the constructor order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GunfireSoundPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, GunfireSoundPayload::weaponSlot,
            ByteBufCodecs.DOUBLE, GunfireSoundPayload::x,
            ByteBufCodecs.DOUBLE, GunfireSoundPayload::y,
            ByteBufCodecs.DOUBLE, GunfireSoundPayload::z,
            GunfireSoundPayload::new
    );

    /**
     * Links the record to its skylance:gunfire_sound registration.
     */
    @Override
    public Type<GunfireSoundPayload> type() {
        return TYPE;
    }
}
