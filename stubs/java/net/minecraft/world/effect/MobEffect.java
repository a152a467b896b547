// Stand-in for Minecraft's MobEffect (host code, not part of the mod).
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

/** An effect kind; toString() is its id. */
public final class MobEffect {
    private final Identifier id;

    MobEffect(String path) {
        this.id = Identifier.fromNamespaceAndPath("minecraft", path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
