// Stand-in for Fabric API's ClientPlayNetworking (host code, not part of the mod).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client side of play payloads: receivers of server packets, sending to the server. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public interface Context {
        Minecraft client();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second receiver for one id throws here, where Fabric's method returns false instead.
        if (PayloadWire.CLIENT_RECEIVERS.putIfAbsent(type.id(),
                payload -> handler.receive((T) payload, Minecraft::getInstance)) != null) {
            throw new IllegalArgumentException("a client receiver for " + type.id() + " is already registered");
        }
        System.out.println("start: client receiver " + type.id());
    }

    public static void send(CustomPacketPayload payload) {
        PayloadWire.sendToServer(payload);
    }
}
