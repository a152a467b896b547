// Stand-in for Fabric API's ServerPlayNetworking (host code, not part of the mod).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Server side of play payloads: receivers of client packets, sending to a player. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private record ContextImpl(ServerPlayer player, MinecraftServer server) implements Context {
    }

    /**
     * Fabric API returns false when the type already has a receiver. This stub returns nothing,
     * throws instead and prints a start line.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadWire.SERVER_RECEIVERS.putIfAbsent(type.id(),
                (payload, player) -> handler.receive((T) payload, new ContextImpl(player, PayloadWire.server))) != null) {
            throw new IllegalArgumentException("a server receiver for " + type.id() + " is already registered");
        }
        System.out.println("start: server receiver " + type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadWire.sendToClient(player, payload);
    }
}
