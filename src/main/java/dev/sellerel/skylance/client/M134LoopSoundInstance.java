/*
 * A looping machine-gun sound placed at a world position, whose volume follows an attack and
 * release envelope. Each tick, it checks ClientTargetingSystem to see whether the machine gun is
 * the selected, active and firing weapon. It then moves the envelope toward 1 or 0 and squares it
 * into the volume. The sound stops only once it is both silent and not firing. A caller can move
 * the source with updatePosition and end it at once with stopImmediately.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

final class M134LoopSoundInstance extends AbstractTickableSoundInstance {
    private static final float MAX_VOLUME = 0.30F;
    /**
     * These rates give full volume after 6 ticks of firing (0.18 × 6 = 1.08, clamped to 1) and
     * silence after 8 ticks of release.
     */
    private static final float ATTACK_PER_TICK = 0.18F;
    private static final float RELEASE_PER_TICK = 0.14F;

    /**
     * The envelope starts at 0. A first tick with no firing therefore stops the sound straight
     * away.
     */
    private float envelope;

    M134LoopSoundInstance(Vec3 position) {
        super(ModSounds.M134_LOOP.get(), SoundSource.PLAYERS, RandomSource.create());
        this.looping = true;
        this.delay = 0;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        this.relative = false;
        this.pitch = 1.0F;
        // This volume only holds until the first tick replaces it with the envelope-derived value.
        this.volume = 0.01F;
        updatePosition(position);
    }

    @Override
    public void tick() {
        ClientTargetingSystem targeting = ClientTargetingSystem.INSTANCE;
        boolean firing = targeting.isActive()
                && targeting.selectedWeapon() == AerialWeapon.MACHINE_GUN
                && targeting.isGunFiring();

        envelope = firing
                ? Mth.clamp(envelope + ATTACK_PER_TICK, 0.0F, 1.0F)
                : Mth.clamp(envelope - RELEASE_PER_TICK, 0.0F, 1.0F);

        // Squaring the envelope makes the start quiet. After one tick the envelope is 0.18, giving
        // a volume of 0.30 × 0.0324 ≈ 0.0097; after three ticks it is 0.54, giving about 0.087.
        volume = MAX_VOLUME * envelope * envelope;

        // Requiring both conditions lets the release fade finish before the sound is stopped.
        if (!firing && envelope <= 0.0F) {
            stop();
        }
    }

    void updatePosition(Vec3 position) {
        this.x = position.x;
        this.y = position.y;
        this.z = position.z;
    }

    /**
     * Ends the sound without waiting for the release envelope.
     */
    void stopImmediately() {
        stop();
    }
}
