/*
 * Flies a utility round in a straight line from a source to a target point over a fixed number of
 * ticks, then places a smoke cloud (slot 7) or an EMP field (any other slot) there. configure
 * computes the per-tick step and syncs it, so client and server both move the entity by the same
 * vector, while only the client draws a trail. When the travel time is up, the server snaps to the
 * impact point and spawns the effect entity and burst particles. It then notifies nearby players
 * and reports the counts to CombatEffects before discarding itself.
 */
package dev.sellerel.skylance.entity;

import dev.sellerel.skylance.ModEntities;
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

/** Projectile that deploys a smoke cloud or an EMP field at its impact point. */
public final class UtilityProjectileEntity extends Entity implements SkyLanceEntity {
    /**
     * Players within this many blocks of the impact receive the impact payload; the check compares
     * squared distances.
     */
    private static final double BROADCAST_DISTANCE = 640.0D;
    /**
     * The per-tick step is synced so clients can move the projectile themselves.
     */
    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR = SynchedEntityData.defineId(
            UtilityProjectileEntity.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Integer> DATA_WEAPON_SLOT = SynchedEntityData.defineId(
            UtilityProjectileEntity.class, EntityDataSerializers.INT);

    /**
     * Owner, impact point and travel time are set only by configure and are not saved; while
     * impactPoint is null, the server never deploys or discards the entity.
     */
    private UUID ownerId;
    private Vec3 impactPoint;
    private int travelTicks;
    private int age;

    public UtilityProjectileEntity(EntityType<? extends UtilityProjectileEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public void configure(UUID ownerId, Vec3 source, Vec3 impactPoint, int travelTicks, int weaponSlot) {
        this.ownerId = ownerId;
        this.impactPoint = impactPoint;
        // Travel is clamped to at least 8 ticks; for a target 40 blocks away with travelTicks 5,
        // the clamp gives 40 / 8 = 5 blocks per tick.
        this.travelTicks = Math.max(8, travelTicks);
        entityData.set(DATA_WEAPON_SLOT, weaponSlot);
        setPos(source);
        Vec3 velocity = impactPoint.subtract(source).scale(1.0D / this.travelTicks);
        setDeltaMovement(velocity);
        // The step is stored as floats, so positions summed from it can drift slightly from the
        // exact impact point.
        entityData.set(DATA_FLIGHT_VECTOR, new Vector3f((float) velocity.x, (float) velocity.y, (float) velocity.z));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 velocity = getVisualFlightVector();
        // A near-zero vector skips movement, which leaves an unconfigured projectile where it is.
        if (velocity.lengthSqr() > 1.0E-8D) {
            setDeltaMovement(velocity);
            setPos(position().add(velocity));
        }

        if (level().isClientSide()) {
            // Trail particles appear 0.72 blocks behind the projectile, along its direction of
            // travel.
            Vec3 spawnPoint = velocity.lengthSqr() < 1.0E-8D
                ? position()
                : position().subtract(velocity.normalize().scale(0.72D));
            if (weaponSlot() == 7) {
                level().addParticle(ParticleTypes.SMOKE, spawnPoint.x, spawnPoint.y, spawnPoint.z,
                        0.0D, 0.006D, 0.0D);
            } else {
                level().addParticle(ParticleTypes.ELECTRIC_SPARK, spawnPoint.x, spawnPoint.y, spawnPoint.z,
                        0.0D, 0.0D, 0.0D);
                // END_ROD is added only on even ticks, which halves its rate.
                if ((tickCount & 1) == 0) level().addParticle(ParticleTypes.END_ROD, spawnPoint.x, spawnPoint.y,
                        spawnPoint.z, 0.0D, 0.0D, 0.0D);
            }
            // Returns before age is counted, so only the server decides when travel ends.
            return;
        }
        age++;
        if (impactPoint != null && age >= travelTicks) {
            if (level() instanceof ServerLevel serverLevel) {
                // Snapping to impactPoint removes the float drift before deploying, so the effect
                // is placed exactly at the target.
                setPos(impactPoint);
                deploy(serverLevel);
            }
            discard();
        }
    }

    public Vec3 getVisualFlightVector() {
        Vector3fc sync = entityData.get(DATA_FLIGHT_VECTOR);
        // Falls back to the local delta movement while the synced vector is still the zero
        // default.
        return sync.lengthSquared() > 1.0E-8F ? new Vec3(sync.x(), sync.y(), sync.z()) : getDeltaMovement();
    }

    public int weaponSlot() { return entityData.get(DATA_WEAPON_SLOT); }

    private void deploy(ServerLevel level) {
        int slot = weaponSlot();
        // owner is null when no owner was set or when that player is not online.
        ServerPlayer owner = ownerId == null ? null : level.getServer().getPlayerList().getPlayer(ownerId);
        // blocks stays 0 on the smoke path; only the EMP branch reads a block count.
        int blocks = 0;
        float radius;
        int entities;
        if (slot == 7) {
            SmokeCloudEntity cloud = new SmokeCloudEntity(ModEntities.SMOKE_CLOUD.get(), level);
            cloud.configure(impactPoint);
            level.addFreshEntity(cloud);
            radius = SmokeCloudEntity.RADIUS;
            entities = level.getEntitiesOfClass(LivingEntity.class,
                    AABB.ofSize(impactPoint, radius * 2.0D, radius, radius * 2.0D), LivingEntity::isAlive).size();
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, impactPoint.x, impactPoint.y + 0.4D, impactPoint.z,
                    28, 2.8D, 0.9D, 2.8D, 0.055D);
        } else {
            EmpFieldEntity field = new EmpFieldEntity(ModEntities.EMP_FIELD.get(), level);
            field.configure(impactPoint);
            // The count is read after configure and before the field is added to the level.
            blocks = field.disabledBlockCount();
            level.addFreshEntity(field);
            radius = EmpFieldEntity.RADIUS;
            // This count uses the box alone, 1.4 times the radius tall, with no spherical trim, so
            // entities in the corners are included.
            entities = level.getEntitiesOfClass(LivingEntity.class,
                    AABB.ofSize(impactPoint, radius * 2.0D, radius * 1.4D, radius * 2.0D), LivingEntity::isAlive).size();
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, impactPoint.x, impactPoint.y + 0.35D, impactPoint.z, 72, 3.8D, 1.4D, 3.8D, 0.35D);
            level.sendParticles(ParticleTypes.END_ROD, impactPoint.x, impactPoint.y + 0.35D, impactPoint.z, 30, 2.2D, 0.8D, 2.2D, 0.12D);
        }
        double broadcastSqr = BROADCAST_DISTANCE * BROADCAST_DISTANCE;
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceToSqr(impactPoint) <= broadcastSqr) {
                // The final flag is true only for the owner's own player.
                FabricNetworkingBridge.sendToPlayer(player, new GunImpactPayload(slot, impactPoint.x, impactPoint.y, impactPoint.z, owner != null && player == owner));
            }
        }
        // entities and blocks come from whichever branch ran above, and the literal 0 is passed as
        // is.
        CombatEffects.sendBattleDamage(level, ownerId, slot, entities, 0, blocks, radius, impactPoint);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FLIGHT_VECTOR, new Vector3f());
        // An unconfigured projectile defaults to slot 7, which takes the smoke path.
        builder.define(DATA_WEAPON_SLOT, 7);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {}

    @Override protected void addAdditionalSaveData(ValueOutput output) {}

    @Override public boolean isPickable() { return false; }
}
