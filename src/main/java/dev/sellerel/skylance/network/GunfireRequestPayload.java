/*
 * The only client-to-server payload. The mod initializer registers it and hands each decoded
 * request to GunfireCoordinator.requestGunfire on the server thread. Fields travel as two ints
 * then six doubles, the same order a test script uses when it sends skylance:gunfire_request 2 -1
 * followed by the source and target coordinates.
 */
package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client to server: asks to fire the weapon in the given slot from the source point at the target
 * point. A tracked entity id of -1 means nothing is locked.
 */
public record GunfireRequestPayload(int weaponSlot, int trackedEntityId, double sourceX, double sourceY, double sourceZ,
                                    double targetX, double targetY, double targetZ) implements CustomPacketPayload {
    public static final Type<GunfireRequestPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "gunfire_request"));
    /**
     * The composite decodes into the canonical constructor in this exact order, so source and
     * target must stay paired with their own components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GunfireRequestPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, GunfireRequestPayload::weaponSlot,
            ByteBufCodecs.INT, GunfireRequestPayload::trackedEntityId,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::sourceX,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::sourceY,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::sourceZ,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::targetX,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::targetY,
            ByteBufCodecs.DOUBLE, GunfireRequestPayload::targetZ,
            GunfireRequestPayload::new
    );

    /**
     * Returns TYPE, whose identifier is the one the global receiver listens on.
     */
    @Override
    public Type<GunfireRequestPayload> type() {
        return TYPE;
    }
}
