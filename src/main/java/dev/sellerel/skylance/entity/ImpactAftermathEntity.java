/*
 * Shows a lingering smoke patch at a combat impact point. configure places the entity and picks a
 * style and lifetime from the weapon slot, and both values are synced to clients. Each tick the
 * client emits particles shaped by that style, while the server only counts age and discards the
 * entity once the lifetime is reached. Age is counted separately on each side, and
 * remainingFraction exposes the same fade for use on the client.
 */
package dev.sellerel.skylance.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Short-lived visual aftermath attached to a combat impact. */
public final class ImpactAftermathEntity extends Entity implements SkyLanceEntity {
    /**
     * Style and lifetime are synced because the client needs both for particles and fading;
     * defineSynchedData gives them defaults of 1 and 100.
     */
    private static final EntityDataAccessor<Integer> DATA_STYLE = SynchedEntityData.defineId(ImpactAftermathEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.defineId(ImpactAftermathEntity.class, EntityDataSerializers.INT);
    /**
     * Ticks since creation; it is not saved, so a reloaded aftermath starts again at zero.
     */
    private int age;

    public ImpactAftermathEntity(EntityType<? extends ImpactAftermathEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public void configure(Vec3 impact, int weaponSlot) {
        setPos(impact.x, impact.y + 0.12D, impact.z);
        entityData.set(DATA_STYLE, weaponSlot);
        // Any unlisted slot, including zero or negative values, falls back to 100 ticks; slot 4
        // lasts longest at 520.
        entityData.set(DATA_LIFETIME, switch (weaponSlot) {
            case 1 -> 50;
            case 2 -> 190;
            case 3 -> 150;
            case 4 -> 520;
            case 5 -> 320;
            case 6 -> 130;
            default -> 100;
        });
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        // Clamped to at least 1 so the fade division never divides by zero.
        int lifetime = Math.max(1, entityData.get(DATA_LIFETIME));
        if (level().isClientSide()) {
            emitParticles(lifetime);
        }
        // Only the server discards the entity; the client keeps emitting until the removal reaches
        // it.
        if (!level().isClientSide() && age >= lifetime) {
            discard();
        }
    }

    private void emitParticles(int lifetime) {
        int style = entityData.get(DATA_STYLE);
        // fade falls linearly from 1 to 0 over the lifetime; for style 4 at age 260, fade = 1 -
        // 260/520 = 0.5.
        float fade = Math.max(0.0F, 1.0F - (float) age / lifetime);
        // Styles 4 and above emit on every 2nd tick, style 1 on every 5th, and all others on every
        // 3rd.
        int cadence = style >= 4 ? 2 : style == 1 ? 5 : 3;
        if (age % cadence != 0) return;
        double radius = switch (style) {
            case 1 -> 0.28D;
            case 2 -> 1.15D;
            case 3 -> 0.80D;
            case 4 -> 4.80D;
            case 5 -> 2.20D;
            case 6 -> 0.82D;
            default -> 0.60D;
        };
        int spawnCount = style >= 4 ? 3 : (style == 1 ? 1 : 2);
        for (int i = 0; i < spawnCount; i++) {
            // The angle turns 0.73 rad per tick, and each particle in one burst is offset by a
            // further 2.399963 rad so a burst does not stack on one ray.
            double angle = (age * 0.73D + i * 2.399963D) % (Math.PI * 2.0D);
            // Distance is a random 22–100% of the radius, shrinking toward 45% as fade drops; for
            // style 4 at fade 0.5 this is 4.8 × (0.22..1.0) × 0.725, about 0.77 to 3.48 blocks.
            double distance = radius * (0.22D + random.nextDouble() * 0.78D) * (0.45D + fade * 0.55D);
            double x = getX() + Math.cos(angle) * distance;
            double z = getZ() + Math.sin(angle) * distance;
            double y = getY() + 0.08D + random.nextDouble() * (0.35D + radius * 0.12D);
            level().addParticle(style >= 4 ? ParticleTypes.CAMPFIRE_COSY_SMOKE : ParticleTypes.SMOKE,
                x, y, z, (random.nextDouble() - 0.5D) * 0.012D, 0.012D + fade * 0.022D, (random.nextDouble() - 0.5D) * 0.012D);
            // Flames appear only for styles 2, 4 and 5, starting at a 20% chance per particle and
            // growing rarer as fade drops.
            if ((style == 2 || style == 4 || style == 5) && random.nextFloat() < 0.20F * fade) {
                level().addParticle(ParticleTypes.FLAME, x, getY() + 0.06D, z, 0.0D, 0.006D, 0.0D);
            }
            if (style >= 3 && random.nextFloat() < 0.34F) {
                level().addParticle(ParticleTypes.ASH, x, y + 0.2D, z, 0.0D, 0.008D, 0.0D);
            }
        }
    }

    public int style() { return entityData.get(DATA_STYLE); }

    /**
     * Interpolates between ticks with partialTick; with lifetime 100, age 40 and partialTick 0.5
     * it returns 1 - 40.5/100 = 0.595, and it never goes below 0.
     */
    public float remainingFraction(float partialTick) {
        int lifetime = Math.max(1, entityData.get(DATA_LIFETIME));
        return Math.max(0.0F, 1.0F - (age + partialTick) / lifetime);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STYLE, 1);
        builder.define(DATA_LIFETIME, 100);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override public boolean isPickable() { return false; }
    /**
     * The argument is a squared distance, so this gives a render range of 640 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 640.0D * 640.0D; }
}
