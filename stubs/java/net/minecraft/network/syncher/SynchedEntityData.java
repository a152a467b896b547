// Stand-in for Minecraft's SynchedEntityData (host code, not part of the mod).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

/**
 * Values of an entity that the server hands to the client copy. set() marks changed values dirty;
 * packDirty() takes them (clearing the marks), assignValues() applies them on the other side.
 */
public final class SynchedEntityData {
    private static int nextId;

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items;
    private boolean dirty;

    private SynchedEntityData(Entity entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /** Ids are unique across all classes, so subclasses never clash. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // Ids come from one global counter with no limit; Minecraft numbers them per class, one
        // past the superclass's highest, and throws above 254.
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /** The values changed since the last call (copies), or null if none; clears the dirty marks. */
    public List<DataValue<?>> packDirty() {
        if (!dirty) {
            return null;
        }
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                values.add(item.pack());
            }
        }
        dirty = false;
        return values;
    }

    /** Every value that differs from its default (copies), or null if none; for a new client copy. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.value, item.initial)) {
                values.add(item.pack());
            }
        }
        return values.isEmpty() ? null : values;
    }

    /** Applies values from the other side and calls the entity's onSyncedDataUpdated for each. */
    public void assignValues(List<DataValue<?>> values) {
        // Only the per-value onSyncedDataUpdated runs here; Minecraft also calls the list overload
        // once after the loop.
        for (DataValue<?> value : values) {
            assign(value);
        }
    }

    private <T> void assign(DataValue<T> value) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) items.get(value.id());
        if (item == null || item.accessor.serializer() != value.serializer()) {
            throw new IllegalStateException("Synched data " + value.id() + " does not match " + entity);
        }
        item.value = value.serializer().copy(value.value());
        entity.onSyncedDataUpdated(item.accessor);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Data " + accessor.id() + " was not defined for " + entity.getClass().getName());
        }
        return (DataItem<T>) item;
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initial;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        private DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public static final class Builder {
        private final Entity entity;
        private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + accessor.id());
            }
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
