package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: where a cluster missile burst into its bomblets. The flag is set only for the
 * player who fired it.
 */
public record ClusterBurstPayload(double x, double y, double z, boolean operatorFeedback) implements CustomPacketPayload {
    public static final Type<ClusterBurstPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "cluster_burst"));
    /**
     * Three 8-byte doubles and a 1-byte flag make 25 bytes. The flag lets the shooter's copy and
     * everyone else's share one payload type.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClusterBurstPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ClusterBurstPayload::x,
            ByteBufCodecs.DOUBLE, ClusterBurstPayload::y,
            ByteBufCodecs.DOUBLE, ClusterBurstPayload::z,
            ByteBufCodecs.BOOL, ClusterBurstPayload::operatorFeedback,
            ClusterBurstPayload::new
    );

    @Override
    public Type<ClusterBurstPayload> type() {
        return TYPE;
    }
}
