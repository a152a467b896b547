/*
 * Reports an Earthshaker detonation point from server to client, along with a flag that only the
 * firing player's copy has set. A test reads x, y and z from its printed form and expects one
 * flash particle 0.45 above the point.
 */
package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: where an Earthshaker detonated. The flag is set only for the player who fired
 * it.
 */
public record HeavyBlastPayload(double x, double y, double z, boolean operatorFeedback) implements CustomPacketPayload {
    public static final Type<HeavyBlastPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "heavy_blast"));
    /**
     * Three doubles then a boolean, decoded straight into the constructor in this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HeavyBlastPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, HeavyBlastPayload::x,
            ByteBufCodecs.DOUBLE, HeavyBlastPayload::y,
            ByteBufCodecs.DOUBLE, HeavyBlastPayload::z,
            ByteBufCodecs.BOOL, HeavyBlastPayload::operatorFeedback,
            HeavyBlastPayload::new
    );

    /**
     * Returns TYPE so the registered codec is used for this record.
     */
    @Override
    public Type<HeavyBlastPayload> type() {
        return TYPE;
    }
}
