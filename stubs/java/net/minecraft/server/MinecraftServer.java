// Stand-in for Minecraft's MinecraftServer (host code, not part of the mod).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** The integrated server: one level (the overworld), the player list and a task queue. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Queues a task for the server thread; it runs at the start of the next tickServer(). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: queued tasks, game time + 1 and entity ticks, then the block change count. */
    public void tickServer() {
        Runnable task;
        int queued = tasks.size();
        for (int i = 0; i < queued && (task = tasks.poll()) != null; i++) {
            task.run();
        }
        overworld.tick();
        overworld.reportBlockChanges();
    }
}
