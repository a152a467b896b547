// Stand-in for Fabric API's ServerTickEvents (host code, not part of the mod).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Fired by the launcher after each server tick. */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>("END_SERVER_TICK",
            listeners -> server -> listeners.forEach(listener -> listener.onEndTick(server)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
