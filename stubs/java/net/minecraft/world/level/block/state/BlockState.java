// Stand-in for Minecraft's BlockState (host code, not part of the mod).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

/** A block with values for its properties; one shared object per combination. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        for (Property<?> property : block.getProperties()) {
            this.values.put(property, values.get(property));
        }
    }

    /**
     * Parses `ns:block[prop=value,...]` (namespace defaults to minecraft), e.g.
     * `redstone_lamp[lit=true]`; unknown blocks, properties or values throw IllegalArgumentException.
     */
    public static BlockState parse(String text) {
        String trimmed = text.trim();
        int bracket = trimmed.indexOf('[');
        String name = bracket < 0 ? trimmed : trimmed.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(name));
        if (block == null) {
            throw new IllegalArgumentException("Unknown block: " + name);
        }
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            if (!trimmed.endsWith("]")) {
                throw new IllegalArgumentException("Missing ] in " + text);
            }
            String inside = trimmed.substring(bracket + 1, trimmed.length() - 1).trim();
            for (String pair : inside.isEmpty() ? new String[0] : inside.split(",")) {
                String[] parts = pair.split("=", 2);
                if (parts.length != 2) {
                    throw new IllegalArgumentException("Expected prop=value, got " + pair);
                }
                state = state.withParsed(parts[0].trim(), parts[1].trim());
            }
        }
        return state;
    }

    private BlockState withParsed(String propertyName, String valueText) {
        for (Property<?> property : block.getProperties()) {
            if (property.getName().equals(propertyName)) {
                return withParsed(property, valueText);
            }
        }
        throw new IllegalArgumentException(this + " has no property " + propertyName);
    }

    private <T extends Comparable<T>> BlockState withParsed(Property<T> property, String valueText) {
        Optional<T> value = property.getValue(valueText);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Bad value " + valueText + " for " + property.getName());
        }
        return setValue(property, value.get());
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Negative for unbreakable blocks (bedrock). */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    public boolean blocksMotion() {
        return !block.getCollision().isEmpty();
    }

    /** Block-local boxes the outline ray clip tests. */
    public List<AABB> getOutlineBoxes() {
        // Minecraft has no such box-list methods; it gives shapes as VoxelShape through getShape
        // and getCollisionShape, which take a level and a position.
        return block.getOutline();
    }

    /** Block-local boxes entities collide with. */
    public List<AABB> getCollisionBoxes() {
        return block.getCollision();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(this + " has no property " + property);
        }
        @SuppressWarnings("unchecked")
        T value = (T) values.get(property);
        return value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(this + " has no property " + property);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException(value + " is not a value of " + property);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateFor(changed);
    }

    @Override
    public String toString() {
        // This prints only the registry key, as in minecraft:stone[lit=true]; Minecraft's
        // BlockState prints the block wrapped as Block{minecraft:stone} before the properties.
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        if (values.isEmpty()) {
            return id;
        }
        StringJoiner joiner = new StringJoiner(",", "[", "]");
        values.forEach((property, value) -> joiner.add(property.getName() + "=" + value));
        return id + joiner;
    }
}
