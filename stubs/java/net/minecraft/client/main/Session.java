// Stand-in for Fabric Loader's game start and Minecraft's integrated server and client loop (host code, not part of the mod).
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * One run, loaded by a fresh weaving class loader: the mod's entrypoints, the integrated server
 * with this client's player (others may join), the client joined to it, and the console driving
 * both tick by tick.
 */
public final class Session {
    final MinecraftServer server;
    final ServerLevel serverLevel;
    final ServerPlayer serverPlayer;
    final Minecraft minecraft;
    final ClientLevel clientLevel;
    final LocalPlayer player;
    private final EntitySync sync;

    private Session() throws Exception {
        List<ModMetadata> mods = ModMetadata.readAll(Session.class.getClassLoader());
        for (ModMetadata mod : mods) {
            for (String name : mod.entrypoints("main")) {
                System.out.println("start: entrypoint main " + name);
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        minecraft = new Minecraft();
        for (ModMetadata mod : mods) {
            for (String name : mod.entrypoints("client")) {
                System.out.println("start: entrypoint client " + name);
                ((ClientModInitializer) create(name)).onInitializeClient();
            }
        }

        server = new MinecraftServer();
        serverLevel = server.overworld();
        PayloadWire.server = server;
        serverPlayer = join("Player", 0.0D, 64.0D, 0.0D);

        clientLevel = new ClientLevel();
        player = new LocalPlayer(clientLevel, serverPlayer.getId(), serverPlayer.getUUID(), "Player", serverPlayer.getInventory());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        clientLevel.addEntity(player);
        minecraft.level = clientLevel;
        minecraft.player = player;
        minecraft.setCameraEntity(player);
        sync = new EntitySync(serverLevel, clientLevel, new ClientPacketListener(minecraft, clientLevel), serverPlayer, player);
        System.out.println("start: joined as " + serverPlayer.getDisplayName().getString() + " (id " + serverPlayer.getId() + ")");
    }

    /** Starts the game and runs the commands; in a script a failing command ends the run with its exception. */
    public static void run(Iterator<String> commands, boolean script) throws Exception {
        Console console = new Console(new Session());
        while (commands.hasNext()) {
            String line = commands.next().trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                console.execute(line);
            } catch (Exception | LinkageError e) {
                if (script) {
                    throw e;
                }
                System.out.println("start: command '" + line + "' failed: " + e);
                if (!(e instanceof IllegalArgumentException)) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** A player (with no client here unless it is this client's own) joins the server at that spot. */
    ServerPlayer join(String name, double x, double y, double z) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalArgumentException("already joined: " + name);
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joined = new ServerPlayer(serverLevel, uuid, name);
        joined.setPos(x, y, z);
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    /** The online player with this name. */
    ServerPlayer player(String name) {
        ServerPlayer named = server.getPlayerList().getPlayerByName(name);
        if (named == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return named;
    }

    /** One game tick: payloads to the server, server tick, sync to the client, client tick, one frame. */
    void tick() {
        PayloadWire.deliverToServer();
        server.tickServer();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        sync.run();
        minecraft.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        minecraft.runAllTasks();
        minecraft.gameRenderer.render(1.0F);
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Session.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }
}
