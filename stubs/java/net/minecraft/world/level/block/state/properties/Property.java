// Stand-in for Minecraft's Property (block state property; host code, not part of the mod).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * getValue compares String.valueOf text, unlike Minecraft's per-type parsing.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract List<T> getPossibleValues();

    /** Parses a value as written in `block[name=value]`; empty if it is not a possible value. */
    public Optional<T> getValue(String text) {
        for (T value : getPossibleValues()) {
            if (String.valueOf(value).equals(text)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
