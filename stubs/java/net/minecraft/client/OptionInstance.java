// Stand-in for Minecraft's OptionInstance (host code, not part of the mod).
package net.minecraft.client;

import java.util.Objects;

/** One option value; every change is printed. */
public final class OptionInstance<T> {
    private final String name;
    private T value;

    public OptionInstance(String name, T initial) {
        this.name = name;
        this.value = initial;
    }

    public T get() {
        return value;
    }

    /**
     * No range check or change callback here, unlike Minecraft.
     */
    public void set(T newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            System.out.println("client: option " + name + " " + newValue);
        }
    }
}
