// Stand-in for Minecraft's Registry (host code, not part of the mod).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Id to value map that refuses a second registration of one id (or of one value). */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registers and prints `start: registered <registry> <id>`. */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(id, value);
        // Minecraft prints nothing here.
        System.out.println("start: registered " + registry.key.identifier().getPath() + " " + id);
        return value;
    }

    /** Registration of the built-in (vanilla) entries; silent. */
    public <V extends T> V registerBuiltIn(Identifier id, V value) {
        add(id, value);
        return value;
    }

    /**
     * Nothing freezes this registry; Minecraft throws on registration into a frozen registry.
     */
    private void add(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration in " + key.identifier() + ": " + id);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + id
                    + " (already " + byValue.get(value) + ")");
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** The value registered under an id, or null. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }
}
