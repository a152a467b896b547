// Stand-in for Minecraft's Block (host code, not part of the mod).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

/** A block kind: destroy speed, outline and collision boxes (block-local 0..1), properties and their states. */
public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    private final float destroySpeed;
    private final List<AABB> outline;
    private final List<AABB> collision;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    /** outline null = no shape (air); solid = the outline also collides and blocks motion. */
    Block(float destroySpeed, AABB outline, boolean solid, Map<Property<?>, Comparable<?>> defaults) {
        this.destroySpeed = destroySpeed;
        this.outline = outline == null ? List.of() : List.of(outline);
        this.collision = solid ? this.outline : List.of();
        this.properties = List.copyOf(defaults.keySet());
        this.defaultState = stateFor(new LinkedHashMap<>(defaults));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The one state object of this block with exactly these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(this, values));
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public List<AABB> getOutline() {
        return outline;
    }

    public List<AABB> getCollision() {
        return collision;
    }
}
