/*
 * Flies a guided missile from a launch point to a fixed point or a living entity, then blasts the
 * area where it lands. configure sets the owner, target, flight time and weapon slot; without it
 * staticTarget stays null and the server neither steers nor detonates. Each server tick moves the
 * synced flight vector toward the velocity that would reach the predicted target in the remaining
 * ticks, and clients read the same synced vector to move the entity and draw exhaust. On arrival
 * or timeout the server damages and pushes nearby living entities, sends impact packets and
 * reports the damage.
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

/** Fast tracking missile. Its seeker updates only an intent vector on the server. */
public final class GuidedMissileEntity extends Entity implements SkyLanceEntity {
    /**
     * Blast radius for every slot except 6; damage falls off linearly from CENTER_DAMAGE at the
     * impact point toward this edge.
     */
    public static final double IMPACT_RADIUS = 7.25D;
    public static final float CENTER_DAMAGE = 34.0F;
    private static final double AUDIO_BROADCAST_DISTANCE = 640.0D;
    /**
     * Per-tick movement, synced so clients move the missile and aim its exhaust the same way the
     * server does; it is stored as floats.
     */
    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR = SynchedEntityData.defineId(GuidedMissileEntity.class, EntityDataSerializers.VECTOR3);
    /**
     * Selects the blast profile in detonate and tags the impact packets and the damage report.
     */
    private static final EntityDataAccessor<Integer> DATA_WEAPON_SLOT = SynchedEntityData.defineId(GuidedMissileEntity.class, EntityDataSerializers.INT);

    /**
     * Used to look up the owning player at detonation; if null or offline, the damage is generic.
     */
    private UUID ownerId;
    private Vec3 staticTarget;
    /**
     * -1 means nothing is tracked, so only staticTarget is aimed at.
     */
    private int targetEntityId = -1;
    /**
     * Flight time budget; the missile detonates once age reaches it, even if it has not arrived.
     */
    private int travelTicks;
    /**
     * Ticks flown, counted only on the server and kept apart from tickCount.
     */
    private int age;

    public GuidedMissileEntity(final EntityType<? extends GuidedMissileEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public void configure(final UUID ownerId, final Vec3 source, final Vec3 target, final int targetEntityId, final int travelTicks, final int weaponSlot) {
        this.ownerId = ownerId;
        this.staticTarget = target;
        this.targetEntityId = targetEntityId;
        // Clamped to at least 8, so a request for 5 ticks becomes 8.
        this.travelTicks = Math.max(8, travelTicks);
        this.entityData.set(DATA_WEAPON_SLOT, weaponSlot);
        this.setPos(source);
        final Vec3 initialDirection = target.subtract(source);
        // Horizontal perpendicular to the aim line, turned 90 degrees about Y, giving a 0.16
        // sideways kick plus 0.1 upward before steering takes over. Example: source (0,0,0),
        // target (40,0,0) and 20 ticks give lateral (0,0,40) and initial velocity (2, 0.1, 0.16).
        final Vec3 lateral = new Vec3(-initialDirection.z, 0.0D, initialDirection.x);
        // A purely vertical shot has no horizontal perpendicular, so the zero vector is kept
        // rather than normalized.
        final Vec3 swerve = lateral.lengthSqr() > 0.000001D ? lateral.normalize().scale(0.16D) : lateral;
        final Vec3 initialVelocity = initialDirection.scale(1.0D / this.travelTicks).add(swerve).add(0.0D, 0.1D, 0.0D);
        this.setFlightVector(initialVelocity);
        this.setDeltaMovement(initialVelocity);
    }

    /**
     * Runs on both sides: the server steers and detonates, both sides move by the synced vector,
     * and only the client draws exhaust.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 flightVector = this.getVisualFlightVector();

        // Clients only follow the synced vector. The vector moves a fraction toward the target
        // offset divided by the remaining ticks: 0.16 for the first 8 ticks, then 0.34. Example:
        // current (2,0,0), direct (1,0,0) and factor 0.34 give (1.66,0,0).
        if (!this.level().isClientSide() && this.staticTarget != null) {
            final Vec3 target = this.currentTarget();
            // Kept at 1 or more so ticks past the budget neither divide by zero nor flip the sign.
            final int remainingTicks = Math.max(1, this.travelTicks - this.age);
            final Vec3 directVelocity = target.subtract(this.position()).scale(1.0D / remainingTicks);
            final double steering = this.age < 8 ? 0.16D : 0.34D;
            flightVector = flightVector.lerp(directVelocity, steering);
            this.setFlightVector(flightVector);
        }

        // A near-zero vector leaves both position and motion as they are.
        if (flightVector.lengthSqr() > 1.0E-8D) {
            this.setDeltaMovement(flightVector);
            this.setPos(this.position().add(flightVector));
        }

        if (this.level().isClientSide()) {
            if (flightVector.lengthSqr() > 1.0E-8D) {
                // Exhaust sits 0.88 blocks behind the nose along the flight direction; END_ROD is
                // added only on even tickCount values.
                final Vec3 exhaust = this.position().subtract(flightVector.normalize().scale(0.88D));
                this.level().addParticle(ParticleTypes.FLAME, exhaust.x, exhaust.y, exhaust.z, 0.0D, 0.0D, 0.0D);
                this.level().addParticle(ParticleTypes.SMOKE, exhaust.x, exhaust.y, exhaust.z, 0.0D, 0.008D, 0.0D);
                if ((this.tickCount & 1) == 0) {
                    this.level().addParticle(ParticleTypes.END_ROD, exhaust.x, exhaust.y, exhaust.z, 0.0D, 0.0D, 0.0D);
                }
            }
            return;
        }

        this.age++;
        final Vec3 target = this.currentTarget();
        // Arrival tolerance grows with speed so a fast missile cannot step past the target between
        // ticks: speed 2 gives 2.9 blocks, and speed 0.5 gives the 1.1 floor.
        final double arrivalRadius = Math.max(1.1D, flightVector.length() * 1.45D);
        // A missile reloaded from disk has no target (nothing is saved), so it never arrives.
        if (target != null && (this.age >= this.travelTicks || this.position().distanceToSqr(target) <= arrivalRadius * arrivalRadius)) {
            if (this.level() instanceof ServerLevel serverLevel) {
                // The blast lands exactly on the target, including a tracked entity's lead point,
                // because detonate reads staticTarget.
                this.staticTarget = target;
                this.setPos(target);
                this.detonate(serverLevel);
            }
            this.discard();
        }
    }

    /**
     * Falls back to deltaMovement while the synced vector is still the zero default.
     */
    public Vec3 getVisualFlightVector() {
        final Vector3fc synced = this.entityData.get(DATA_FLIGHT_VECTOR);
        if (synced.lengthSquared() > 1.0E-8F) {
            return new Vec3(synced.x(), synced.y(), synced.z());
        }
        return this.getDeltaMovement();
    }

    public int weaponSlot() {
        return this.entityData.get(DATA_WEAPON_SLOT);
    }

    /**
     * Aims at a tracked living entity's box centre plus a horizontal lead of its velocity times
     * the remaining ticks, capped at 12 ticks. A missing, dead or non-living entity falls back to
     * staticTarget. Example: velocity (0.3,0,0) with 20 ticks left leads by 3.6 blocks.
     */
    private Vec3 currentTarget() {
        final Entity tracked = this.targetEntityId < 0 ? null : this.level().getEntity(this.targetEntityId);
        if (tracked instanceof LivingEntity living && living.isAlive()) {
            final Vec3 velocity = living.getDeltaMovement();
            final int remaining = Math.max(1, this.travelTicks - this.age);
            Vec3 lead = new Vec3(velocity.x, 0.0D, velocity.z).scale(Math.min(remaining, 12));
            // Lead length is capped at 8 blocks, since 64 is 8 squared.
            if (lead.lengthSqr() > 64.0D) {
                lead = lead.normalize().scale(8.0D);
            }
            return living.getBoundingBox().getCenter().add(lead);
        }
        return this.staticTarget;
    }

    private void setFlightVector(final Vec3 vector) {
        this.entityData.set(DATA_FLIGHT_VECTOR, new Vector3f((float) vector.x, (float) vector.y, (float) vector.z));
    }

    /**
     * Slot 6 gives a smaller blast: radius 3.35 and 13.5 centre damage instead of 7.25 and 34,
     * with fewer and tighter particles.
     */
    private void detonate(final ServerLevel level) {
        final Vec3 impact = this.staticTarget;
        final int weaponSlot = this.weaponSlot();
        final boolean microRocket = weaponSlot == 6;
        final double impactRadius = microRocket ? 3.35D : IMPACT_RADIUS;
        final float centerDamage = microRocket ? 13.5F : CENTER_DAMAGE;
        final double effectY = impact.y + 0.12D;
        level.sendParticles(ModParticles.WHITE_FLASH, impact.x, effectY, impact.z,
                2, 0.18D, 0.1D, 0.18D, 0.0D);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, impact.x, effectY, impact.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.EXPLOSION, impact.x, effectY + 0.25D, impact.z,
                microRocket ? 4 : 9, microRocket ? 0.62D : 1.25D, 0.58D, microRocket ? 0.62D : 1.25D, 0.05D);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, impact.x, effectY + 0.45D, impact.z,
                microRocket ? 6 : 18, microRocket ? 0.62D : 1.45D, 0.82D, microRocket ? 0.62D : 1.45D, 0.055D);
        level.sendParticles(ParticleTypes.CRIT, impact.x, effectY, impact.z,
                microRocket ? 12 : 34, microRocket ? 0.78D : 1.75D, 0.85D, microRocket ? 0.78D : 1.75D, 0.34D);

        final ServerPlayer owner = this.ownerId == null ? null : level.getServer().getPlayerList().getPlayer(this.ownerId);
        final DamageSource source = owner != null
                ? level.damageSources().playerAttack(owner)
                : level.damageSources().generic();
        // The search box is 2r wide but only 1.5r tall, so the sphere test below sees only
        // entities whose boxes reach into this flatter box.
        final AABB damageArea = AABB.ofSize(impact, impactRadius * 2.0D, impactRadius * 1.5D, impactRadius * 2.0D);
        int affected = 0;
        int destroyed = 0;
        for (final LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, damageArea, LivingEntity::isAlive)) {
            final double distance = living.getBoundingBox().getCenter().distanceTo(impact);
            if (distance > impactRadius) {
                continue;
            }
            // Damage runs from 100% at the centre to 32% at the edge. At 3.625 of 7.25 blocks,
            // normalized is 0.5 and damage is 34 × 0.66 = 22.44.
            final double normalized = Math.max(0.0D, 1.0D - distance / impactRadius);
            if (living.hurtServer(level, source, (float) (centerDamage * (0.32D + 0.68D * normalized)))) {
                affected++;
                // Counted as destroyed only when the hit landed and left the entity dead.
                if (!living.isAlive() || living.getHealth() <= 0.0F) {
                    destroyed++;
                }
            }
            // Knockback is applied even when hurtServer refused the damage.
            final Vec3 away = living.getBoundingBox().getCenter().subtract(impact);
            final Vec3 horizontal = new Vec3(away.x, 0.0D, away.z);
            // Entities straight above or below have no horizontal direction and get no push at
            // all. Others are pushed 0.38 to 1.1 outward and 0.22 to 0.58 up.
            if (horizontal.lengthSqr() > 1.0E-5D) {
                final Vec3 impulse = horizontal.normalize().scale(0.38D + normalized * 0.72D);
                living.push(impulse.x, 0.22D + normalized * 0.36D, impulse.z);
            }
        }

        // Every player in this level within 640 blocks of the impact gets the packet; the flag is
        // set only on the online owner's copy.
        final double audioDistanceSqr = AUDIO_BROADCAST_DISTANCE * AUDIO_BROADCAST_DISTANCE;
        for (final ServerPlayer listener : level.players()) {
            if (listener.position().distanceToSqr(impact) <= audioDistanceSqr) {
                FabricNetworkingBridge.sendToPlayer(listener, new GunImpactPayload(weaponSlot, impact.x, impact.y, impact.z,
                        owner != null && listener == owner));
            }
        }
        CombatEffects.spawnAftermath(level, impact, weaponSlot);
        // The removed-blocks count is always 0 here, and the reported radius is the one for this
        // slot.
        CombatEffects.sendBattleDamage(level, this.ownerId, weaponSlot, affected, destroyed, 0, (float) impactRadius, impact);
    }

    /**
     * The missile cannot be damaged or targeted by clicks.
     */
    @Override public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) { return false; }
    /**
     * Defaults are a zero vector, read as no synced motion, and slot 5, which uses the full-size
     * blast.
     */
    @Override protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(DATA_FLIGHT_VECTOR, new Vector3f());
        builder.define(DATA_WEAPON_SLOT, 5);
    }
    /**
     * No fields are saved or loaded.
     */
    @Override protected void readAdditionalSaveData(final ValueInput input) { }
    @Override protected void addAdditionalSaveData(final ValueOutput output) { }
    @Override public boolean isPickable() { return false; }
    /**
     * Renders up to 768 blocks away.
     */
    @Override public boolean shouldRenderAtSqrDistance(final double distance) { return distance < 768.0D * 768.0D; }
}
