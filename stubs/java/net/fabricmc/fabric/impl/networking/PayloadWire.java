// Stand-in for Fabric API's play networking internals (host code, not part of the mod).
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The codecs and receivers per direction and the packets in flight. A send encodes the payload
 * with the codec registered for its type and decodes it as the other side would; the launcher
 * delivers what is in flight each tick (to the server before its tick, to the client in the sync).
 * This machine's client gets only what is sent to its own player.
 */
public final class PayloadWire {
    public static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_SERVER_CODECS = new HashMap<>();
    public static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_CLIENT_CODECS = new HashMap<>();
    public static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_RECEIVERS = new HashMap<>();
    public static final Map<Identifier, Consumer<CustomPacketPayload>> CLIENT_RECEIVERS = new HashMap<>();
    private static final List<Runnable> TO_SERVER = new ArrayList<>();
    private static final List<Runnable> TO_CLIENT = new ArrayList<>();
    /** The integrated server, set by the launcher. */
    public static MinecraftServer server;

    private PayloadWire() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CustomPacketPayload arrived = carry(TO_SERVER_CODECS, payload);
        System.out.println("client: payload " + payload.type().id() + " " + arrived + " to server");
        ServerPlayer sender = server.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
        TO_SERVER.add(() -> receive("server", SERVER_RECEIVERS, arrived, receiver -> receiver.accept(arrived, sender)));
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload arrived = carry(TO_CLIENT_CODECS, payload);
        System.out.println("server: payload " + payload.type().id() + " " + arrived + " to " + player.getDisplayName().getString());
        // Packets for any other player are logged but dropped, where Fabric would send them over
        // that player's connection.
        if (player.getUUID().equals(Minecraft.getInstance().player.getUUID())) {
            TO_CLIENT.add(() -> receive("client", CLIENT_RECEIVERS, arrived, receiver -> receiver.accept(arrived)));
        }
    }

    /** What another player's client sends: the payload read from the buffer with the codec registered for the id. */
    public static void receiveFromClient(ServerPlayer sender, Identifier id, RegistryFriendlyByteBuf buffer) {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = TO_SERVER_CODECS.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("payload type " + id + " is not registered client to server");
        }
        CustomPacketPayload arrived;
        try {
            arrived = (CustomPacketPayload) codec.decode(buffer);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("too few values for " + id);
        }
        if (buffer.readableBytes() > 0) {
            throw new IllegalArgumentException("too many values for " + id);
        }
        System.out.println("server: payload " + id + " " + arrived + " from " + sender.getDisplayName().getString());
        TO_SERVER.add(() -> receive("server", SERVER_RECEIVERS, arrived, receiver -> receiver.accept(arrived, sender)));
    }

    /** Runs the deliveries queued so far (the ones they queue wait for the next call). */
    public static void deliverToServer() {
        deliver(TO_SERVER);
    }

    public static void deliverToClient() {
        deliver(TO_CLIENT);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T carry(Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs, T payload) {
        Identifier id = payload.type().id();
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = (StreamCodec<? super RegistryFriendlyByteBuf, T>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("payload type " + id + " is not registered for this direction");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    private static <R> void receive(String side, Map<Identifier, R> receivers, CustomPacketPayload payload, Consumer<R> call) {
        R receiver = receivers.get(payload.type().id());
        if (receiver == null) {
            System.out.println(side + ": payload " + payload.type().id() + " has no receiver");
            return;
        }
        call.accept(receiver);
    }

    private static void deliver(List<Runnable> queue) {
        List<Runnable> arrived = new ArrayList<>(queue);
        queue.clear();
        arrived.forEach(Runnable::run);
    }
}
