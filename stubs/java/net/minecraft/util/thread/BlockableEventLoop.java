// Stand-in for Minecraft's BlockableEventLoop (host code, not part of the mod).
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Runs tasks on the thread that created the loop: at once when already on it, otherwise queued
 * until the owner calls runAllTasks.
 */
public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }
}
