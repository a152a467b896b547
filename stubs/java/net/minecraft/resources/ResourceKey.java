// Stand-in for Minecraft's ResourceKey (host code, not part of the mod).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /**
     * Minecraft interns each key so that equal keys are one object and compared by identity; here
     * each call makes a new object, and equals compares both identifiers instead.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.identifier, id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "root"), id);
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && key.registry.equals(registry) && key.identifier.equals(identifier);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + identifier.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
