package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the magazine and reload state of one weapon slot. Reload ticks are 0 unless a
 * reload is running.
 */
public record GunStatePayload(int weaponSlot, int roundsRemaining, int reloadTicks) implements CustomPacketPayload {
    public static final Type<GunStatePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "gun_state"));
    /**
     * Three ints: slot, rounds, reload ticks. For example slot 1 with 115 rounds left and no
     * reload is sent as (1, 115, 0).
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GunStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, GunStatePayload::weaponSlot,
            ByteBufCodecs.INT, GunStatePayload::roundsRemaining,
            ByteBufCodecs.INT, GunStatePayload::reloadTicks,
            GunStatePayload::new
    );

    @Override
    public Type<GunStatePayload> type() {
        return TYPE;
    }
}
