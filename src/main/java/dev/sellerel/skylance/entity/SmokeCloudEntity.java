/*
 * Creates a wide concealment cloud that lives for LIFETIME_TICKS. While it lasts, the server
 * repeatedly blinds and slows living entities near its centre, and the client draws smoke that
 * fades in and out. configure sets only the position, so the rest of the cloud's behaviour is
 * fixed by its constants.
 */
package dev.sellerel.skylance.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Dense concealment cloud released by the smoke canister. */
public final class SmokeCloudEntity extends Entity implements SkyLanceEntity {
    public static final int LIFETIME_TICKS = 320;
    public static final float RADIUS = 12.0F;
    /**
     * Counted separately on client and server, and not saved.
     */
    private int age;

    public SmokeCloudEntity(EntityType<? extends SmokeCloudEntity> type, Level level) { super(type, level); noPhysics = true; setNoGravity(true); }
    public void configure(Vec3 center) { setPos(center.x, center.y + 0.15D, center.z); }

    @Override public void tick() {
        super.tick();
        age++;
        if (level().isClientSide()) {
            emitSmoke();
            return;
        }
        // Every 10 ticks the server reapplies effects that last 30 ticks, so they overlap and
        // persist while a target stays inside and run out shortly after it leaves.
        if (level() instanceof ServerLevel serverLevel && age % 10 == 0) {
            // The box is 24 wide and only 12 tall; the distance check below trims it to a sphere
            // of radius 12, measured to the centre of each target's bounding box.
            AABB area = AABB.ofSize(position(), RADIUS * 2.0D, RADIUS, RADIUS * 2.0D);
            for (LivingEntity target : serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                    LivingEntity::isAlive)) {
                if (target.getBoundingBox().getCenter().distanceTo(position()) <= RADIUS) {
                    // Both effects are ambient, at amplifier 0, with their particles hidden.
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, true, false));
                    target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0, true, false));
                }
            }
        }
        if (!level().isClientSide() && age >= LIFETIME_TICKS) discard();
    }

    private void emitSmoke() {
        // Fades in over the first 24 ticks and out over the last 50; at age 12, visual is 0.5 and
        // gives round(3.0) = 3 particles, and at age 300 it is 0.4 and gives 2.
        float visual = Math.min(1.0F, age / 24.0F) * Math.min(1.0F, (LIFETIME_TICKS - age) / 50.0F);
        // At least one particle is drawn even when visual is zero or negative.
        int count = Math.max(1, Math.round(6.0F * visual));
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            // Taking the square root of the random value spreads points evenly over the disc's
            // area instead of crowding them at the centre.
            double radial = RADIUS * Math.sqrt(random.nextDouble());
            double x = getX() + Math.cos(angle) * radial;
            double z = getZ() + Math.sin(angle) * radial;
            double y = getY() + 0.25D + random.nextDouble() * 3.8D;
            level().addParticle(random.nextBoolean() ? ParticleTypes.CAMPFIRE_COSY_SMOKE : ParticleTypes.LARGE_SMOKE,
                x, y, z, (random.nextDouble() - 0.5D) * 0.018D, 0.004D + random.nextDouble() * 0.012D,
                (random.nextDouble() - 0.5D) * 0.018D);
        }
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override public boolean isPickable() { return false; }
}
