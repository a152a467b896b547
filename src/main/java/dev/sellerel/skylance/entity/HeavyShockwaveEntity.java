package dev.sellerel.skylance.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Ground shockwave left by the Earthshaker, spreading out from the point of detonation. */
public final class HeavyShockwaveEntity extends Entity implements SkyLanceEntity {
    /**
     * The wave travels 4 blocks per tick, the speed the client's blast audio and shake assume, for
     * 38 ticks, so it ends 152 blocks out.
     */
    private static final float WAVE_SPEED = 4.0F;
    private static final int LIFETIME_TICKS = 38;
    /**
     * Age is not written by the save hooks below, so a wave loaded from a save starts again at age
     * 0.
     */
    private int age;

    public HeavyShockwaveEntity(EntityType<? extends HeavyShockwaveEntity> type, Level level) {
        super(type, level);
        // The wave never collides and never falls, so it stays at the point where it was spawned.
        noPhysics = true;
        setNoGravity(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Age runs on both sides, so the client's ring grows from its own copy.
        age++;
        // Only the server discards; the client keeps drawing until the removal reaches it.
        if (!level().isClientSide() && age >= LIFETIME_TICKS) {
            discard();
        }
    }

    /**
     * Adds partialTick so the ring grows smoothly between ticks; it stops growing at the end of
     * its life.
     */
    public float waveRadius(float partialTick) {
        // At age 10 and partialTick 0.5 the radius is 10.5 × 4 = 42 blocks. It caps at 38 × 4 =
        // 152.
        return Math.min(LIFETIME_TICKS, age + partialTick) * WAVE_SPEED;
    }

    /** 0 at birth, 1 at the end of its life. */
    public float lifeProgress(float partialTick) {
        // At age 19 the progress is 19 / 38 = 0.5.
        return Math.min(1.0F, (age + partialTick) / LIFETIME_TICKS);
    }

    /**
     * It takes no damage and is skipped by picking rays, so shots and the crosshair pass through
     * it.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override public boolean isPickable() { return false; }
}
