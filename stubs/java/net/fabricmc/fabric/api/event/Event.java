// Stand-in for Fabric API's Event (host code, not part of the mod).
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Listeners in registration order; the invoker calls them. */
public final class Event<T> {
    private final String name;
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The factory builds the invoker over the live listener list. */
    public Event(String name, Function<List<T>, T> invokerFactory) {
        this.name = name;
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
        System.out.println("start: listener " + name);
    }

    public T invoker() {
        return invoker;
    }
}
