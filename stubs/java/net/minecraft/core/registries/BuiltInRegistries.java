// Stand-in for Minecraft's BuiltInRegistries (host code, not part of the mod).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);

    static {
        // Loads the classes whose static fields register the vanilla entries (zombie, cow, ... and
        // the blocks), so lookups by id work whichever class is touched first.
        bootstrap(EntityType.ZOMBIE, Blocks.AIR);
    }

    private BuiltInRegistries() {
    }

    private static void bootstrap(Object... ignored) {
    }
}
