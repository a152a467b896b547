// Stand-in for Minecraft's ParticleType (host code, not part of the mod).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle kind; toString() is its id, which is how particles are logged. */
public class ParticleType<T extends ParticleOptions> {
    private final Identifier id;

    ParticleType(String path) {
        this.id = Identifier.fromNamespaceAndPath("minecraft", path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
