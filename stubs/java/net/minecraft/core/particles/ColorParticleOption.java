// Stand-in for Minecraft's ColorParticleOption (host code, not part of the mod).
package net.minecraft.core.particles;

public final class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    /**
     * Kept as three floats with no alpha, while Minecraft's option holds one packed colour that
     * includes alpha.
     */
    private final float red;
    private final float green;
    private final float blue;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, float red, float green, float blue) {
        this.type = type;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float red, float green, float blue) {
        return new ColorParticleOption(type, red, green, blue);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + String.format(java.util.Locale.ROOT, "(%.2f %.2f %.2f)", red, green, blue);
    }
}
