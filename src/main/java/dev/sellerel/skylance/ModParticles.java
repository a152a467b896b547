/*
 * Holds one shared particle option: the flash particle with red, green and blue all at 1.0, which
 * gives white.
 */
package dev.sellerel.skylance;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * Shared particle options.
 */
public final class ModParticles {
    public static final ParticleOptions WHITE_FLASH = ColorParticleOption.create(ParticleTypes.FLASH, 1.0F, 1.0F, 1.0F);

    private ModParticles() {
    }
}
