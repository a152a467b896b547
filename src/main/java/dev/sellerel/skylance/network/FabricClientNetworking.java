package dev.sellerel.skylance.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client side of the mod's networking: sends a payload to the server through Fabric's play
 * networking.
 */
public final class FabricClientNetworking {
    private FabricClientNetworking() {
    }

    /**
     * The payload's type must already be registered as client to server, as the initializer does
     * for the gunfire request.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }
}
