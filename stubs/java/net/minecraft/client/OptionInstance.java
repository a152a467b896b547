// Stand-in for Minecraft's OptionInstance (host code, not part of the mod).
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;

/** One option value; every change is printed and handed to the option's update action. */
public final class OptionInstance<T> {
    private final String name;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String name, T initial, Consumer<T> onValueUpdate) {
        this.name = name;
        this.value = initial;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            System.out.println("client: option " + name + " " + newValue);
            onValueUpdate.accept(newValue);
        }
    }
}
