/*
 * Carries one battle damage report from server to client, built in CombatEffects.sendBattleDamage
 * and sent to the owner alone. The codec writes the four ints, the float radius and the three
 * impact coordinates in component order and rebuilds the record with its canonical constructor.
 */
package dev.sellerel.skylance.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server to client: the battle damage report of one impact, sent only to the player who fired.
 */
public record BattleDamagePayload(int weaponSlot, int affectedEntities, int destroyedEntities, int terrainBlocks,
                                  float effectRadius, double x, double y, double z) implements CustomPacketPayload {
    public static final Type<BattleDamagePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("skylance", "battle_damage"));
    /**
     * Each pair's position must match the constructor parameter it feeds, since composite hands
     * the decoded values to BattleDamagePayload::new in this order; reordering or inserting a pair
     * changes the wire layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BattleDamagePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, BattleDamagePayload::weaponSlot,
            ByteBufCodecs.INT, BattleDamagePayload::affectedEntities,
            ByteBufCodecs.INT, BattleDamagePayload::destroyedEntities,
            ByteBufCodecs.INT, BattleDamagePayload::terrainBlocks,
            ByteBufCodecs.FLOAT, BattleDamagePayload::effectRadius,
            ByteBufCodecs.DOUBLE, BattleDamagePayload::x,
            ByteBufCodecs.DOUBLE, BattleDamagePayload::y,
            ByteBufCodecs.DOUBLE, BattleDamagePayload::z,
            BattleDamagePayload::new
    );

    /**
     * Returns the shared TYPE so the networking layer finds the codec registered under
     * skylance:battle_damage.
     */
    @Override
    public Type<BattleDamagePayload> type() {
        return TYPE;
    }
}
