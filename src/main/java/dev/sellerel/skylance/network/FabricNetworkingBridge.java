package dev.sellerel.skylance.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server side of the mod's networking: sends a payload to one player through Fabric's play
 * networking.
 */
public final class FabricNetworkingBridge {
    private FabricNetworkingBridge() {
    }

    /**
     * The payload's type must be registered as server to client. CombatEffects looks the player up
     * first, so an offline owner is never passed here.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
