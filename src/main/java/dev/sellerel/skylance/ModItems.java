/*
 * Registers the mod's only item, the aerial designator, in the built-in item registry when init
 * first loads the class.
 */
package dev.sellerel.skylance;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final RegistryRef<Item> AERIAL_DESIGNATOR = register("aerial_designator");

    private ModItems() {
    }

    public static void init() {
        // Calling this triggers static initialization, which registers the item.
    }

    private static RegistryRef<Item> register(String name) {
        Identifier id = Identifier.fromNamespaceAndPath("skylance", name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        // The properties get the same key as the registry entry; the item stacks to one at most
        // and has 96 durability points.
        Item item = new Item(new Item.Properties()
                .setId(key)
                .stacksTo(1)
                .durability(96));
        return new RegistryRef<>(Registry.register(BuiltInRegistries.ITEM, id, item));
    }
}
