/*
 * Plays weapon audio on the client, either at once for the local operator or delayed so that
 * remote shots, impacts and blasts are heard only when a spreading wave front reaches the
 * listener. The schedule methods queue ScheduledSound records stamped with the current audioTick.
 * tick() advances that counter, plays each queued sound whose wave radius now covers the camera's
 * eye position, and drops entries older than the propagation limit. The local machine gun uses one
 * long-lived loop instance held in localM134Loop instead of one-shot sounds. All playback goes
 * through play() as positional sounds in the player category.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ClientAerialAudio {
    public static final ClientAerialAudio INSTANCE = new ClientAerialAudio();

    /**
     * At 20 ticks per second this is 17.15 × 20 = 343 blocks per second.
     */
    private static final double SPEED_OF_SOUND_BLOCKS_PER_TICK = 17.15D;
    /**
     * When the queue is full, schedulePropagated drops the oldest entry to make room.
     */
    private static final int MAX_QUEUED_SOUNDS = 256;
    /**
     * Sounds still unheard after this many ticks are discarded. With no source delay that caps
     * reach at 240 × 17.15 ≈ 4116 blocks at the default speed, or 960 blocks at the heavy-blast
     * speed of 4.0.
     */
    private static final int MAX_PROPAGATION_TICKS = 240;

    /**
     * Kept in insertion order, so index 0 is always the oldest entry.
     */
    private final List<ScheduledSound> scheduledSounds = new ArrayList<>();
    /**
     * Shared by randomPitch and passed to every SimpleSoundInstance.
     */
    private final RandomSource random = RandomSource.create();

    /**
     * Null while no loop is playing; tick() and stopLocalWeaponLoop reset it so the next
     * machine-gun shot starts a fresh loop.
     */
    private M134LoopSoundInstance localM134Loop;
    /**
     * Only tick() increments this; it is the clock that emittedAtTick and all source delays are
     * measured against.
     */
    private long audioTick;

    private ClientAerialAudio() {
    }

    public void tick() {
        audioTick++;
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level the queue is cleared and the loop stopped, so sounds from one world
        // never play in the next.
        if (minecraft.level == null) {
            scheduledSounds.clear();
            stopLocalWeaponLoop();
            return;
        }

        // Drops the reference once the loop has stopped on its own, so ensureLocalM134Loop plays
        // the start sound again.
        if (localM134Loop != null && localM134Loop.isStopped()) {
            localM134Loop = null;
        }

        Iterator<ScheduledSound> iterator = scheduledSounds.iterator();
        while (iterator.hasNext()) {
            ScheduledSound sound = iterator.next();
            long ageTicks = audioTick - sound.emittedAtTick();
            // The age check runs before any hearing test, so even a sound that could never reach
            // the listener leaves the queue.
            if (ageTicks > MAX_PROPAGATION_TICKS) {
                iterator.remove();
                continue;
            }

            // The wave only starts expanding after sourceDelayTicks. For a sound with delay 3
            // emitted at tick 100, the radius is still 0 at tick 103.
            long travelTicks = ageTicks - sound.sourceDelayTicks();
            if (travelTicks < 0L) {
                continue;
            }

            Vec3 listener = listenerPosition();
            // With no camera entity the sound stays queued and is retried on later ticks until it
            // ages out.
            if (listener == null) {
                continue;
            }

            // Example: a listener 40 blocks away at speed 17.15 hears nothing after 2 travel ticks
            // (34.3 blocks) and hears the sound after 3 (51.45 blocks).
            double waveRadius = travelTicks * sound.propagationSpeed();
            if (listener.distanceTo(sound.position()) > waveRadius) {
                continue;
            }

            // Played at the source position, not the listener's, so the sound keeps its direction;
            // then it is removed so it plays only once.
            play(sound.event(), sound.position(), sound.volume(), sound.pitch());
            iterator.remove();
        }
    }

    /**
     * Plays at once with no propagation delay. Several missile types share the launch sound and
     * differ only in volume and pitch range.
     */
    public void playLocalWeaponFire(AerialWeapon weapon, Vec3 source) {
        switch (weapon) {
            case MACHINE_GUN -> ensureLocalM134Loop(source);
            case AUTOCANNON_40MM -> play(ModSounds.CANNON_40MM_FIRE.get(), source, 0.38F, randomPitch(0.99F, 1.01F));
            case CLUSTER_MISSILE -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.32F, randomPitch(0.99F, 1.01F));
            case EARTHSHAKER -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.43F, randomPitch(0.72F, 0.77F));
            case GUIDED_MISSILE -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.36F, randomPitch(1.04F, 1.09F));
            case HAILSTORM -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.38F, randomPitch(1.12F, 1.18F));
            case NIGHTVEIL -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.27F, randomPitch(0.88F, 0.94F));
            case ARC_EMP -> play(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.34F, randomPitch(1.25F, 1.34F));
        }
    }

    /**
     * Same sounds as local fire at slightly lower volume, queued with no source delay so that only
     * distance delays them.
     */
    public void scheduleRemoteWeaponFire(int weaponSlot, Vec3 source) {
        AerialWeapon weapon = AerialWeapon.fromSlot(weaponSlot);
        switch (weapon) {
            case MACHINE_GUN -> schedulePropagated(ModSounds.M134_FIRE.get(), source, 0.28F, randomPitch(0.985F, 1.015F), 0);
            case AUTOCANNON_40MM -> schedulePropagated(ModSounds.CANNON_40MM_FIRE.get(), source, 0.36F, randomPitch(0.99F, 1.01F), 0);
            case CLUSTER_MISSILE -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.30F, randomPitch(0.99F, 1.01F), 0);
            case EARTHSHAKER -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.41F, randomPitch(0.72F, 0.77F), 0);
            case GUIDED_MISSILE -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.34F, randomPitch(1.04F, 1.09F), 0);
            case HAILSTORM -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.36F, randomPitch(1.12F, 1.18F), 0);
            case NIGHTVEIL -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.25F, randomPitch(0.88F, 0.94F), 0);
            case ARC_EMP -> schedulePropagated(ModSounds.CLUSTER_MISSILE_LAUNCH.get(), source, 0.32F, randomPitch(1.25F, 1.34F), 0);
        }
    }

    /**
     * Layers several sounds per weapon; a layer with a nonzero delay starts its wave that many
     * ticks after the first layer.
     */
    public void scheduleImpact(int weaponSlot, Vec3 impact) {
        AerialWeapon weapon = AerialWeapon.fromSlot(weaponSlot);
        switch (weapon) {
            case MACHINE_GUN -> schedulePropagated(ModSounds.M134_IMPACT.get(), impact, 0.38F, randomPitch(0.975F, 1.025F), 0);
            case AUTOCANNON_40MM -> {
                schedulePropagated(ModSounds.CANNON_40MM_IMPACT.get(), impact, 0.40F, randomPitch(0.99F, 1.01F), 0);
                schedulePropagated(ModSounds.CANNON_40MM_DEBRIS.get(), impact, 0.28F, randomPitch(0.98F, 1.02F), 3);
                // The echo lags 7 ticks, plus 1 per 45 blocks of listener distance, capped at 8
                // extra. At 100 blocks: 100 / 45 → 2, giving 9 ticks. At 400 blocks or more the
                // delay is 15. With no camera the distance is 0, giving 7. The distance is
                // measured once, at scheduling time.
                int echoSourceDelay = 7 + Mth.clamp((int) (listenerDistance(impact) / 45.0D), 0, 8);
                schedulePropagated(ModSounds.CANNON_40MM_ECHO.get(), impact, 0.20F, randomPitch(0.995F, 1.005F), echoSourceDelay);
            }
            case CLUSTER_MISSILE -> {
                schedulePropagated(ModSounds.CLUSTER_IMPACT.get(), impact, 0.13F, randomPitch(0.96F, 1.035F), 0);
                schedulePropagated(ModSounds.CANNON_40MM_DEBRIS.get(), impact, 0.08F, randomPitch(1.02F, 1.08F), 2);
            }
            // Delegates so that this impact uses the slower shockwave speed.
            case EARTHSHAKER -> scheduleHeavyBlast(impact);
            case GUIDED_MISSILE -> {
                schedulePropagated(ModSounds.CANNON_40MM_IMPACT.get(), impact, 0.48F, randomPitch(0.84F, 0.90F), 0);
                schedulePropagated(ModSounds.CANNON_40MM_DEBRIS.get(), impact, 0.25F, randomPitch(0.88F, 0.95F), 3);
            }
            case HAILSTORM -> schedulePropagated(ModSounds.CANNON_40MM_IMPACT.get(), impact, 0.12F, randomPitch(1.16F, 1.24F), 0);
            case NIGHTVEIL -> {
                schedulePropagated(ModSounds.CANNON_40MM_DEBRIS.get(), impact, 0.15F, randomPitch(0.74F, 0.82F), 0);
                schedulePropagated(ModSounds.CLUSTER_BURST.get(), impact, 0.10F, randomPitch(0.68F, 0.74F), 2);
            }
            case ARC_EMP -> {
                schedulePropagated(ModSounds.CLUSTER_BURST.get(), impact, 0.28F, randomPitch(1.24F, 1.34F), 0);
                schedulePropagated(ModSounds.CANNON_40MM_ECHO.get(), impact, 0.12F, randomPitch(1.18F, 1.26F), 5);
            }
        }
    }

    public void scheduleClusterBurst(Vec3 burst) {
        schedulePropagated(ModSounds.CLUSTER_BURST.get(), burst, 0.24F, randomPitch(0.985F, 1.015F), 0);
        schedulePropagated(ModSounds.CANNON_40MM_ECHO.get(), burst, 0.10F, randomPitch(1.02F, 1.06F), 6);
    }

    /**
     * All four layers travel at 4 blocks per tick instead of 17.15. A listener 100 blocks away
     * hears the first layer after 25 ticks instead of 6.
     */
    public void scheduleHeavyBlast(Vec3 blast) {
        double shockwaveSpeed = 4.0D;
        schedulePropagated(ModSounds.CANNON_40MM_IMPACT.get(), blast, 0.56F, randomPitch(0.70F, 0.76F), 0, shockwaveSpeed);
        schedulePropagated(ModSounds.CLUSTER_BURST.get(), blast, 0.34F, randomPitch(0.61F, 0.68F), 0, shockwaveSpeed);
        schedulePropagated(ModSounds.CANNON_40MM_DEBRIS.get(), blast, 0.36F, randomPitch(0.72F, 0.79F), 3, shockwaveSpeed);
        schedulePropagated(ModSounds.CANNON_40MM_ECHO.get(), blast, 0.31F, randomPitch(0.70F, 0.75F), 11, shockwaveSpeed);
    }

    public void playReloadStart() {
        // Reload cues play at the listener's own position, so they have no direction or delay and
        // are skipped with no camera.
        Vec3 listener = listenerPosition();
        if (listener != null) {
            play(ModSounds.RELOAD_START.get(), listener, 0.28F, randomPitch(0.99F, 1.01F));
        }
    }

    public void playReloadComplete() {
        Vec3 listener = listenerPosition();
        if (listener != null) {
            play(ModSounds.RELOAD_COMPLETE.get(), listener, 0.30F, randomPitch(0.99F, 1.01F));
        }
    }

    /**
     * Stops the instance both through the sound manager and on the instance itself, then clears
     * the reference so the next shot replays the start sound.
     */
    public void stopLocalWeaponLoop() {
        if (localM134Loop == null) {
            return;
        }
        Minecraft.getInstance().getSoundManager().stop(localM134Loop);
        localM134Loop.stopImmediately();
        localM134Loop = null;
    }

    private void ensureLocalM134Loop(Vec3 source) {
        // While the loop is live, each call only moves it to the new source, so repeated fire
        // keeps a single loop playing.
        if (localM134Loop != null && !localM134Loop.isStopped()) {
            localM134Loop.updatePosition(source);
            return;
        }
        play(ModSounds.M134_START.get(), source, 0.32F, randomPitch(0.985F, 1.015F));
        localM134Loop = new M134LoopSoundInstance(source);
        Minecraft.getInstance().getSoundManager().play(localM134Loop);
    }

    private void schedulePropagated(SoundEvent event, Vec3 position, float volume, float pitch, int sourceDelayTicks) {
        schedulePropagated(event, position, volume, pitch, sourceDelayTicks, SPEED_OF_SOUND_BLOCKS_PER_TICK);
    }

    /**
     * A negative delay is clamped to 0. Speed is floored at 0.1 so the wave radius always grows
     * and the sound can eventually play.
     */
    private void schedulePropagated(SoundEvent event, Vec3 position, float volume, float pitch, int sourceDelayTicks, double propagationSpeed) {
        if (scheduledSounds.size() >= MAX_QUEUED_SOUNDS) {
            scheduledSounds.remove(0);
        }
        scheduledSounds.add(new ScheduledSound(audioTick, Math.max(0, sourceDelayTicks), event, position, volume, pitch, Math.max(0.1D, propagationSpeed)));
    }

    private double listenerDistance(Vec3 soundPosition) {
        Vec3 listener = listenerPosition();
        // Reports 0 when there is no camera, which gives the shortest echo delay.
        return listener == null ? 0.0D : listener.distanceTo(soundPosition);
    }

    private Vec3 listenerPosition() {
        // Uses the camera entity, not the player, so spectating another entity moves the point
        // where sounds are heard.
        Entity camera = Minecraft.getInstance().getCameraEntity();
        return camera == null ? null : camera.getEyePosition();
    }

    private float randomPitch(float minimum, float maximum) {
        // Uniform between the bounds. A roll of 0.5 on (0.99, 1.01) gives 1.0.
        return Mth.lerp(random.nextFloat(), minimum, maximum);
    }

    private void play(SoundEvent event, Vec3 position, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
                event,
                SoundSource.PLAYERS,
                volume,
                pitch,
                random,
                position.x,
                position.y,
                position.z
        ));
    }

    /**
     * emittedAtTick is the audioTick at scheduling, sourceDelayTicks is the wait before the wave
     * starts, and propagationSpeed is in blocks per tick.
     */
    private record ScheduledSound(long emittedAtTick, int sourceDelayTicks, SoundEvent event, Vec3 position, float volume, float pitch, double propagationSpeed) {
    }
}
