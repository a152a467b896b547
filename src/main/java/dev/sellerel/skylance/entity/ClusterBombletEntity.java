/*
 * A short-lived projectile flies in a straight line from a source to a fixed impact point over a
 * set number of ticks, then deals area damage and knockback there. configure must run before the
 * entity is spawned: it stores the target, works out a per-tick flight vector and writes it to
 * synced data, so clients step the entity the same way the server does. On the client each tick
 * only adds smoke. On the server, once age reaches travelTicks, the entity snaps to the impact
 * point, runs applyImpact and discards itself.
 */
package dev.sellerel.skylance.entity;

import dev.sellerel.skylance.ModParticles;
import dev.sellerel.skylance.network.FabricNetworkingBridge;
import dev.sellerel.skylance.network.GunImpactPayload;
import dev.sellerel.skylance.server.CombatEffects;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ClusterBombletEntity extends Entity implements SkyLanceEntity {
    /**
     * Spherical radius measured from each target's bounding-box centre. It also sets the half-size
     * of the search box and is the radius reported in the damage summary.
     */
    public static final double IMPACT_RADIUS = 2.45D;
    /**
     * Damage at zero distance, before the falloff factor in applyImpact scales it down.
     */
    public static final float CENTER_DAMAGE = 10F;
    /**
     * Players farther than this from the impact get no impact payload; it is compared squared.
     */
    private static final double AUDIO_BROADCAST_DISTANCE = 512D;

    /**
     * Per-tick displacement, synced so both sides advance the entity by the same vector in tick.
     */
    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR = SynchedEntityData.defineId(
            ClusterBombletEntity.class,
            EntityDataSerializers.VECTOR3
    );

    private UUID ownerId;
    private Vec3 impactPoint;
    private int travelTicks;
    private int age;
    private boolean operatorFeedback;

    public ClusterBombletEntity(EntityType<? extends ClusterBombletEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * travelTicks is clamped to at least 1, so the division never hits zero. Example: source
     * (0,10,0), impact (0,0,6) and 20 ticks give a step of (0,-0.5,0.3), reaching the impact after
     * 20 steps.
     */
    public void configure(UUID ownerId, Vec3 source, Vec3 impactPoint, int travelTicks, boolean operatorFeedback) {
        this.ownerId = ownerId;
        this.impactPoint = impactPoint;
        this.travelTicks = Math.max(1, travelTicks);
        this.operatorFeedback = operatorFeedback;
        this.setPos(source);
        Vec3 flightVector = impactPoint.subtract(source).scale(1D / this.travelTicks);
        this.setDeltaMovement(flightVector);
        this.entityData.set(DATA_FLIGHT_VECTOR, new Vector3f(
                (float) flightVector.x,
                (float) flightVector.y,
                (float) flightVector.z
        ));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 flightVector = getVisualFlightVector();
        // The threshold skips a zero vector, which is what clients see before configure's value is
        // synced.
        if (flightVector.lengthSqr() > 1.0E-8) {
            setDeltaMovement(flightVector);
            setPos(position().add(flightVector));
        }

        if (level().isClientSide()) {
            // Smoke appears only on even tickCount, that is every other tick.
            if ((tickCount & 1) == 0) {
                level().addParticle(ParticleTypes.SMOKE, getX(), getY(), getZ(), 0D, 0D, 0D);
            }
            return;
        }

        age++;
        // age advances only on the server. If configure never ran, impactPoint stays null and the
        // bomblet never detonates or discards itself.
        if (impactPoint != null && age >= travelTicks) {
            if (level() instanceof ServerLevel serverLevel) {
                // The float-rounded steps can drift from the target, so the position is set
                // exactly before the effects are applied.
                setPos(impactPoint);
                applyImpact(serverLevel);
            }
            discard();
        }
    }

    /**
     * Uses the synced vector when it is non-zero and otherwise falls back to the entity's own
     * delta movement.
     */
    public Vec3 getVisualFlightVector() {
        Vector3fc synced = entityData.get(DATA_FLIGHT_VECTOR);
        if (synced.lengthSquared() > 1.0E-8F) {
            return new Vec3(synced.x(), synced.y(), synced.z());
        }
        return getDeltaMovement();
    }

    private void applyImpact(ServerLevel level) {
        // Effects are raised 0.16 blocks above the impact point.
        double effectY = impactPoint.y + 0.16D;
        level.sendParticles(
                ModParticles.WHITE_FLASH,
                impactPoint.x,
                effectY,
                impactPoint.z,
                1,
                0D,
                0D,
                0D,
                0D
        );
        level.sendParticles(ParticleTypes.EXPLOSION, impactPoint.x, effectY, impactPoint.z, 2, 0.25D, 0.12D, 0.25D, 0.015D);
        level.sendParticles(ParticleTypes.POOF, impactPoint.x, effectY, impactPoint.z, 8, 0.36D, 0.18D, 0.36D, 0.055D);
        level.sendParticles(ParticleTypes.SMOKE, impactPoint.x, effectY + 0.08D, impactPoint.z, 7, 0.28D, 0.2D, 0.28D, 0.035D);
        level.sendParticles(ParticleTypes.CRIT, impactPoint.x, effectY, impactPoint.z, 10, 0.42D, 0.2D, 0.42D, 0.2D);

        // The owner is null when there is no ownerId or that player is not online. The damage then
        // becomes generic and no listener gets the feedback flag.
        ServerPlayer owner = ownerId == null ? null : level.getServer().getPlayerList().getPlayer(ownerId);

        double maximumDistanceSqr = AUDIO_BROADCAST_DISTANCE * AUDIO_BROADCAST_DISTANCE;
        for (ServerPlayer listener : level.players()) {
            if (listener.position().distanceToSqr(impactPoint) > maximumDistanceSqr) {
                continue;
            }
            // The feedback flag is true only in the owner's own copy, and only when this bomblet
            // was configured with operatorFeedback.
            FabricNetworkingBridge.sendToPlayer(listener, new GunImpactPayload(
                    3,
                    impactPoint.x,
                    impactPoint.y,
                    impactPoint.z,
                    operatorFeedback && owner != null && listener == owner
            ));
        }

        DamageSource damageSource = owner != null
                ? level.damageSources().playerAttack(owner)
                : level.damageSources().generic();
        // The search box is a cube of side 2×radius; entities in its corners are dropped by the
        // distance check below.
        AABB damageArea = AABB.ofSize(impactPoint, IMPACT_RADIUS * 2D, IMPACT_RADIUS * 2D, IMPACT_RADIUS * 2D);
        int affected = 0;
        int destroyed = 0;

        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, damageArea, LivingEntity::isAlive)) {
            double distance = living.getBoundingBox().getCenter().distanceTo(impactPoint);
            if (distance > IMPACT_RADIUS) {
                continue;
            }
            // Damage factor falls linearly from 1 at the centre to 0.42 at the edge. At distance
            // 1.225 it is 0.71, giving 7.1 damage; at 2.45 it gives 4.2. The max only guards the
            // floor.
            float falloff = (float) (1D - 0.58D * distance / IMPACT_RADIUS);
            if (living.hurtServer(level, damageSource, CENTER_DAMAGE * Math.max(0.42F, falloff))) {
                affected++;
                // Only successful hits are counted, and destroyed counts those that left the
                // target dead.
                if (!living.isAlive() || living.getHealth() <= 0F) {
                    destroyed++;
                }
            }
            // Knockback is applied even when hurtServer returned false.
            Vec3 away = living.getBoundingBox().getCenter().subtract(impactPoint);
            Vec3 horizontal = new Vec3(away.x, 0D, away.z);
            // A target almost straight above or below has no usable horizontal direction, so a
            // random one is chosen before normalizing.
            if (horizontal.lengthSqr() < 1.0E-4) {
                horizontal = new Vec3(level.getRandom().nextDouble() - 0.5D, 0D, level.getRandom().nextDouble() - 0.5D);
            }
            // Impulse is 0.5 at the centre and 0.2 at the edge. The upward push is 0.12 +
            // 0.2×impulse, which is 0.22 at the centre and 0.16 at the edge.
            double impulse = 0.20D + 0.30D * Math.max(0D, 1D - distance / IMPACT_RADIUS);
            Vec3 knockback = horizontal.normalize().scale(impulse);
            living.push(knockback.x, 0.12D + impulse * 0.20D, knockback.z);
        }

        // Only bomblets configured with feedback spawn the aftermath effect.
        if (operatorFeedback) {
            CombatEffects.spawnAftermath(level, impactPoint, 3);
        }
        // The summary is sent even when nothing was hit, and ownerId may be null here.
        CombatEffects.sendBattleDamage(
                level,
                ownerId,
                3,
                affected,
                destroyed,
                0,
                (float) IMPACT_RADIUS,
                impactPoint
        );
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FLIGHT_VECTOR, new Vector3f());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
