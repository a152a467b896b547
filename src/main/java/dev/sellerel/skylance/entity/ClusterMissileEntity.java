/*
 * A carrier missile flies straight to a burst point and then scatters ClusterBombletEntity
 * instances onto the ground around a separate target centre. configure must run before spawning;
 * it syncs a per-tick flight vector that both sides add to the position each tick, as the bomblet
 * does. Clients draw flame and smoke behind the missile. On the server, after travelTicks, the
 * missile snaps to the burst point, sends particles and a ClusterBurstPayload to nearby players,
 * spawns the bomblets in split and discards itself.
 */
package dev.sellerel.skylance.entity;

import dev.sellerel.skylance.ModEntities;
import dev.sellerel.skylance.ModParticles;
import dev.sellerel.skylance.network.ClusterBurstPayload;
import dev.sellerel.skylance.network.FabricNetworkingBridge;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ClusterMissileEntity extends Entity implements SkyLanceEntity {
    /**
     * The number of bomblets per burst; it is also the denominator of the spiral's radius formula.
     */
    public static final int SUBMUNITION_COUNT = 28;
    /**
     * Outer radius of the spiral before random jitter.
     */
    public static final double DISPERSION_RADIUS = 24D;
    /**
     * The golden angle, about 2.39996 rad. Rotating each bomblet by it keeps successive impacts
     * from lining up along the same ray.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3D - Math.sqrt(5D));
    private static final double AUDIO_BROADCAST_DISTANCE = 512D;

    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR = SynchedEntityData.defineId(
            ClusterMissileEntity.class,
            EntityDataSerializers.VECTOR3
    );

    private UUID ownerId;
    private Vec3 burstPoint;
    private Vec3 targetCenter;
    private int travelTicks;
    private int age;

    public ClusterMissileEntity(EntityType<? extends ClusterMissileEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Clamps travelTicks to at least 1 and derives the step exactly as the bomblet does, but aims
     * at burstPoint rather than targetCenter.
     */
    public void configure(UUID ownerId, Vec3 source, Vec3 burstPoint, Vec3 targetCenter, int travelTicks) {
        this.ownerId = ownerId;
        this.burstPoint = burstPoint;
        this.targetCenter = targetCenter;
        this.travelTicks = Math.max(1, travelTicks);
        this.setPos(source);
        Vec3 flightVector = burstPoint.subtract(source).scale(1D / this.travelTicks);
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
        if (flightVector.lengthSqr() > 1.0E-8) {
            setDeltaMovement(flightVector);
            setPos(position().add(flightVector));
        }

        if (level().isClientSide()) {
            if (flightVector.lengthSqr() > 1.0E-8) {
                // Exhaust particles sit 0.65 blocks behind the missile, opposite its direction of
                // travel.
                Vec3 exhaust = position().subtract(flightVector.normalize().scale(0.65D));
                level().addParticle(ParticleTypes.FLAME, exhaust.x, exhaust.y, exhaust.z, 0D, 0D, 0D);
                level().addParticle(ParticleTypes.SMOKE, exhaust.x, exhaust.y, exhaust.z, 0D, 0.01D, 0D);
            }
            return;
        }

        age++;
        // Both points must be set, which only configure does; otherwise the missile never splits.
        if (burstPoint != null && targetCenter != null && age >= travelTicks) {
            if (level() instanceof ServerLevel serverLevel) {
                setPos(burstPoint);
                split(serverLevel);
            }
            discard();
        }
    }

    public Vec3 getVisualFlightVector() {
        Vector3fc synced = entityData.get(DATA_FLIGHT_VECTOR);
        if (synced.lengthSquared() > 1.0E-8F) {
            return new Vec3(synced.x(), synced.y(), synced.z());
        }
        return getDeltaMovement();
    }

    private void split(ServerLevel level) {
        level.sendParticles(ModParticles.WHITE_FLASH, burstPoint.x, burstPoint.y, burstPoint.z, 1, 0D, 0D, 0D, 0D);
        level.sendParticles(ParticleTypes.EXPLOSION, burstPoint.x, burstPoint.y, burstPoint.z, 3, 0.32D, 0.2D, 0.32D, 0.02D);
        level.sendParticles(ParticleTypes.END_ROD, burstPoint.x, burstPoint.y, burstPoint.z, 32, 1.15D, 0.52D, 1.15D, 0.22D);
        level.sendParticles(ParticleTypes.SMOKE, burstPoint.x, burstPoint.y, burstPoint.z, 10, 0.45D, 0.25D, 0.45D, 0.04D);
        broadcastBurst(level);

        // Bomblets land on a jittered golden-angle spiral around the target center.
        for (int index = 0; index < SUBMUNITION_COUNT; index++) {
            // Square-root spacing spreads impacts evenly by area, and index 0 sits at the centre.
            // Index 7 gives sqrt(7.35/28) ≈ 0.512, or about 12.3 blocks; index 27 gives about
            // 0.988, or about 23.7 blocks.
            double normalized = index == 0 ? 0D : Math.sqrt((index + 0.35D) / SUBMUNITION_COUNT);
            // Radius jitter multiplies by a factor from 0.90 to 1.06.
            double radius = DISPERSION_RADIUS * normalized * (0.90D + level.getRandom().nextDouble() * 0.16D);
            // Angle jitter is ±0.1 rad around the spiral position.
            double angle = index * GOLDEN_ANGLE + (level.getRandom().nextDouble() - 0.5D) * 0.20D;
            double targetX = targetCenter.x + Math.cos(angle) * radius;
            double targetZ = targetCenter.z + Math.sin(angle) * radius;
            int blockX = Mth.floor(targetX);
            int blockZ = Mth.floor(targetZ);
            // When the target's chunk is not loaded, the point is moved 65% of the way toward the
            // centre. The moved point is not checked again.
            if (!level.hasChunk(blockX >> 4, blockZ >> 4)) {
                targetX = Mth.lerp(0.65D, targetX, targetCenter.x);
                targetZ = Mth.lerp(0.65D, targetZ, targetCenter.z);
                blockX = Mth.floor(targetX);
                blockZ = Mth.floor(targetZ);
            }
            // Impact height is just above the top motion-blocking block in that column.
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
            Vec3 impact = new Vec3(targetX, surfaceY + 0.12D, targetZ);
            Vec3 radial = new Vec3(Math.cos(angle), 0D, Math.sin(angle));
            // Each bomblet starts 0.55–1.70 blocks outward along its own radial direction and up
            // to ±0.425 blocks vertically from the burst point, so the bomblets fan out.
            Vec3 source = burstPoint
                    .add(radial.scale(0.55D + level.getRandom().nextDouble() * 1.15D))
                    .add(0D, (level.getRandom().nextDouble() - 0.5D) * 0.85D, 0D);
            // Flight time is 18–26 ticks plus up to 5 more for distance. The centre bomblet takes
            // 18–26 ticks and the outermost about 23–31.
            int bombletTravelTicks = 18 + level.getRandom().nextInt(9) + (int) Math.round(normalized * 5D);

            ClusterBombletEntity bomblet = new ClusterBombletEntity(ModEntities.CLUSTER_BOMBLET.get(), level);
            // Only indices divisible by 4 (0, 4, …, 24, seven bomblets) carry operator feedback.
            bomblet.configure(ownerId, source, impact, bombletTravelTicks, index % 4 == 0);
            level.addFreshEntity(bomblet);
        }
    }

    private void broadcastBurst(ServerLevel level) {
        // The owner flag in the payload is set only in the copy sent to the online owner.
        ServerPlayer owner = ownerId == null ? null : level.getServer().getPlayerList().getPlayer(ownerId);
        double maximumDistanceSqr = AUDIO_BROADCAST_DISTANCE * AUDIO_BROADCAST_DISTANCE;
        for (ServerPlayer listener : level.players()) {
            if (listener.position().distanceToSqr(burstPoint) > maximumDistanceSqr) {
                continue;
            }
            FabricNetworkingBridge.sendToPlayer(listener, new ClusterBurstPayload(
                    burstPoint.x,
                    burstPoint.y,
                    burstPoint.z,
                    owner != null && listener == owner
            ));
        }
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
