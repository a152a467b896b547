/*
 * Sends an impact point from server to client: the slot as an int, the position as three doubles
 * and the feedback flag as a boolean. The client that fired gets the flag set; another player's
 * client receives a copy with operatorFeedback=false.
 */
package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: a weapon's impact point. The flag is set only for the player who fired it.
 */
public record GunImpactPayload(int weaponSlot, double x, double y, double z, boolean operatorFeedback) implements CustomPacketPayload {
    public static final Type<GunImpactPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "gun_impact"));
    /**
     * Wire order follows the constructor parameters, so writing and reading stay aligned only
     * while both keep this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GunImpactPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, GunImpactPayload::weaponSlot,
            ByteBufCodecs.DOUBLE, GunImpactPayload::x,
            ByteBufCodecs.DOUBLE, GunImpactPayload::y,
            ByteBufCodecs.DOUBLE, GunImpactPayload::z,
            ByteBufCodecs.BOOL, GunImpactPayload::operatorFeedback,
            GunImpactPayload::new
    );

    /**
     * Ties the record to the TYPE registered server-to-client in the mod initializer.
     */
    @Override
    public Type<GunImpactPayload> type() {
        return TYPE;
    }
}
