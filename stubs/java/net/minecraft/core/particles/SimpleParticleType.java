// Stand-in for Minecraft's SimpleParticleType (host code, not part of the mod).
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String path) {
        super(path);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
