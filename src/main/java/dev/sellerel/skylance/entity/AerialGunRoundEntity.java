/*
 * Flies a gun round in a straight line from a start point to a fixed impact point over a set
 * number of ticks. On the server it then bursts in a small area, hurting and nudging living
 * entities within IMPACT_RADIUS. configure sets the owner, target and a per-tick velocity; the
 * velocity is also written to synced data, which tick uses on client and server alike to move the
 * round. Age counting, impact and removal happen only on the server. Since nothing is written to
 * save data, a reloaded round lacks an impact point and is discarded on its first server tick
 * without effect.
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

/** Gun round that flies to a fixed impact point and deals small-area damage there on the server. */
public final class AerialGunRoundEntity extends Entity implements SkyLanceEntity {
    public static final double IMPACT_RADIUS = 1.75D;
    public static final float CENTER_DAMAGE = 7.0F;
    private static final double AUDIO_BROADCAST_DISTANCE = 512.0D;
    /**
     * Synced so each client steps the round with the exact vector the server computed.
     */
    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR =
            SynchedEntityData.defineId(
                    AerialGunRoundEntity.class,
                    EntityDataSerializers.VECTOR3
            );

    private UUID ownerId;
    private Vec3 impactPoint;
    private int travelTicks;
    private int age;

    public AerialGunRoundEntity(
            EntityType<? extends AerialGunRoundEntity> type, Level level
    ) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void configure(
            UUID ownerId,
            Vec3 start,
            Vec3 impactPoint,
            int travelTicks
    ) {
        this.ownerId = ownerId;
        this.impactPoint = impactPoint;
        // travelTicks is floored at 1, which avoids a division by zero. For example, 14 blocks
        // over 7 ticks gives 2 blocks per tick.
        this.travelTicks = Math.max(1, travelTicks);
        this.setPos(start);
        Vec3 velocity = impactPoint.subtract(start)
                .scale(1.0D / this.travelTicks);
        this.setDeltaMovement(velocity);
        this.entityData.set(
                DATA_FLIGHT_VECTOR,
                new Vector3f((float) velocity.x, (float) velocity.y, (float) velocity.z)
        );
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 velocity = this.getVisualFlightVector();
        // Position advances by direct setPos, so with noPhysics set, no block stops the round
        // before its tick count runs out.
        if (velocity.lengthSqr() > 1.0E-8D) {
            this.setDeltaMovement(velocity);
            this.setPos(this.position().add(velocity));
        }

        if (this.level().isClientSide()) {
            return;
        }

        this.age++;
        // The round lands on the exact impact point before applyImpact, so rounding in the
        // repeated float steps does not shift the blast. An unconfigured round is simply
        // discarded.
        if (this.impactPoint == null || this.age >= this.travelTicks) {
            if (this.impactPoint != null && this.level() instanceof ServerLevel serverLevel) {
                this.setPos(this.impactPoint);
                this.applyImpact(serverLevel);
            }
            this.discard();
        }
    }

    public Vec3 getVisualFlightVector() {
        Vector3fc flight = this.entityData.get(DATA_FLIGHT_VECTOR);
        // The synced vector starts as zero; until it is set, the entity's own delta movement is
        // used.
        if (flight.lengthSquared() > 1.0E-8F) {
            return new Vec3(flight.x(), flight.y(), flight.z());
        }
        return this.getDeltaMovement();
    }

    private void applyImpact(ServerLevel level) {
        double y = this.impactPoint.y + 0.12D;
        level.sendParticles(
                ModParticles.WHITE_FLASH, this.impactPoint.x, y, this.impactPoint.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D
        );
        level.sendParticles(
                ParticleTypes.EXPLOSION, this.impactPoint.x, y, this.impactPoint.z,
                1, 0.07D, 0.04D, 0.07D, 0.010D
        );
        level.sendParticles(
                ParticleTypes.POOF, this.impactPoint.x, y, this.impactPoint.z,
                5, 0.20D, 0.10D, 0.20D, 0.035D
        );
        level.sendParticles(
                ParticleTypes.SMOKE, this.impactPoint.x, y + 0.04D, this.impactPoint.z,
                4, 0.17D, 0.09D, 0.17D, 0.025D
        );
        level.sendParticles(
                ParticleTypes.CRIT, this.impactPoint.x, y, this.impactPoint.z,
                7, 0.24D, 0.12D, 0.24D, 0.160D
        );

        ServerPlayer owner = this.ownerId == null
                ? null : level.getServer().getPlayerList().getPlayer(this.ownerId);
        // Players beyond 512 blocks, compared via the squared value 262144, receive no impact
        // payload.
        double propagationSqr = AUDIO_BROADCAST_DISTANCE * AUDIO_BROADCAST_DISTANCE;
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceToSqr(this.impactPoint) > propagationSqr) {
                continue;
            }
            // The final flag marks the recipient as the owner; it is false for all players when
            // the owner is unknown or offline.
            FabricNetworkingBridge.sendToPlayer(player, new GunImpactPayload(
                    1,
                    this.impactPoint.x, this.impactPoint.y, this.impactPoint.z,
                    owner != null && player == owner
            ));
        }

        // Hits are attributed to the owner as a player attack only while that player is online.
        DamageSource damageSource = owner != null
                ? level.damageSources().playerAttack(owner)
                : level.damageSources().generic();
        // The box is 3.5 blocks wide, twice IMPACT_RADIUS, and the centre-distance check below
        // narrows it to a sphere.
        AABB box = AABB.ofSize(this.impactPoint, 3.5D, 3.5D, 3.5D);
        int affected = 0;
        int destroyed = 0;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
            double distance = entity.getBoundingBox().getCenter().distanceTo(this.impactPoint);
            if (distance > IMPACT_RADIUS) {
                continue;
            }
            // Damage scales linearly from 7 at the centre to 7 × 0.55 = 3.85 at the 1.75 edge. At
            // 0.875 blocks the falloff is 0.775, giving 5.425.
            float falloff = (float) (1.0D - 0.45D * distance / IMPACT_RADIUS);
            if (entity.hurtServer(level, damageSource,
                    CENTER_DAMAGE * Math.max(0.55F, falloff))) {
                // The counters include only hits that hurtServer reports as applied. A target is
                // counted as destroyed if it is no longer alive or its health is at or below zero.
                affected++;
                if (!entity.isAlive() || entity.getHealth() <= 0.0F) {
                    destroyed++;
                }
            }

            // The push direction ignores height, and an entity centred almost exactly over the
            // impact is given a random horizontal direction. Knockback is applied even if the
            // damage was rejected.
            Vec3 away = entity.getBoundingBox().getCenter().subtract(this.impactPoint);
            Vec3 flat = new Vec3(away.x, 0.0D, away.z);
            if (flat.lengthSqr() < 1.0E-4D) {
                flat = new Vec3(level.getRandom().nextDouble() - 0.5D, 0.0D,
                        level.getRandom().nextDouble() - 0.5D);
            }
            // Push strength runs from 0.28 at the centre down to 0.10 at the edge. The upward part
            // is 0.07 plus 0.16 of it, about 0.115 at the centre.
            double push = 0.10D + 0.18D * Math.max(0.0D, 1.0D - distance / IMPACT_RADIUS);
            Vec3 blast = flat.normalize().scale(push);
            entity.push(blast.x, 0.07D + push * 0.16D, blast.z);
        }

        // Uses the same code 1 that the impact payload carries.
        CombatEffects.spawnAftermath(level, this.impactPoint, 1);
        CombatEffects.sendBattleDamage(level, this.ownerId, 1,
                affected, destroyed, 0, (float) IMPACT_RADIUS, this.impactPoint);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The round ignores all incoming damage.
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
        // The round cannot be picked as a target.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Rendered while the squared camera distance is below 512 squared, that is, within 512
        // blocks.
        return distance < 512.0D * 512.0D;
    }
}
