/*
 * Drops a heavy penetrator in a straight line from a launch point to a fixed impact point over a
 * set number of ticks, then detonates there. configure fixes a constant per-tick vector, which is
 * synced so clients move the entity and draw smoke along the same path. Once age reaches
 * travelTicks on the server, detonate spawns a shockwave entity, sends particles, damages and
 * pushes living entities, and carves a noisy ellipsoid crater. It then reports casualties and
 * removed blocks and sends a blast packet to nearby players. The crater ranks candidate blocks by
 * how close they are to its centre and removes them in that order up to a fixed cap.
 */
package dev.sellerel.skylance.entity;

import dev.sellerel.skylance.ModEntities;
import dev.sellerel.skylance.ModParticles;
import dev.sellerel.skylance.network.FabricNetworkingBridge;
import dev.sellerel.skylance.network.HeavyBlastPayload;
import dev.sellerel.skylance.server.CombatEffects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class HeavyPenetratorEntity extends Entity implements SkyLanceEntity {
    /**
     * Damage falls from CENTER_DAMAGE at the impact point to 24% at this distance; nothing beyond
     * it is hit.
     */
    public static final double DAMAGE_RADIUS = 27.0D;
    public static final float CENTER_DAMAGE = 86.0F;
    /**
     * Crater half-width in blocks. CRATER_DEPTH sets how far down it reaches and
     * CRATER_UPWARD_RADIUS how far up, so the ellipsoid extends much deeper than it rises.
     */
    public static final double CRATER_RADIUS = 15.5D;
    public static final int CRATER_DEPTH = 20;
    /**
     * Caps the blocks cleared per detonation; blocks closest to the centre go first, so the cap
     * trims the rim.
     */
    private static final int MAX_REMOVED_BLOCKS = 8500;
    private static final double CRATER_UPWARD_RADIUS = 7.0D;
    /**
     * Reach of the blast packet and also the render distance, 768 blocks.
     */
    private static final double BROADCAST_DISTANCE = 768.0D;
    private static final EntityDataAccessor<Vector3fc> DATA_FLIGHT_VECTOR = SynchedEntityData.defineId(HeavyPenetratorEntity.class, EntityDataSerializers.VECTOR3);
    /**
     * impactPoint and travelTicks are set only by configure; age counts server ticks flown.
     */
    private UUID ownerId; private Vec3 impactPoint; private int travelTicks; private int age;

    public HeavyPenetratorEntity(final EntityType<? extends HeavyPenetratorEntity> type, final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Velocity is constant, with no steering: the offset is split evenly over travelTicks.
     * Example: 140 blocks down over 35 ticks is 4 blocks per tick.
     */
    public void configure(final UUID ownerId, final Vec3 source, final Vec3 impactPoint, final int travelTicks) {
        this.ownerId = ownerId;
        this.impactPoint = impactPoint;
        // At least 1 tick, so the division below never uses zero.
        this.travelTicks = Math.max(1, travelTicks);
        this.setPos(source);
        final Vec3 flightVector = impactPoint.subtract(source).scale(1.0D / this.travelTicks);
        this.setDeltaMovement(flightVector);
        this.entityData.set(DATA_FLIGHT_VECTOR, new Vector3f((float) flightVector.x, (float) flightVector.y, (float) flightVector.z));
    }

    /**
     * Both sides move by the synced vector; the client then draws smoke and flame 1.1 blocks
     * behind and returns.
     */
    @Override public void tick() {
        super.tick();
        final Vec3 flightVector = this.getVisualFlightVector();
        if (flightVector.lengthSqr() > 1.0E-8D) { this.setDeltaMovement(flightVector); this.setPos(this.position().add(flightVector)); }

        if (this.level().isClientSide()) {
            if (flightVector.lengthSqr() > 1.0E-8D) {
                final Vec3 exhaust = this.position().subtract(flightVector.normalize().scale(1.1D));
                this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, exhaust.x, exhaust.y, exhaust.z, 0.0D, 0.012D, 0.0D);
                this.level().addParticle(ParticleTypes.FLAME, exhaust.x, exhaust.y, exhaust.z, 0.0D, 0.0D, 0.0D);
            }
            return;
        }

        this.age++;
        // Detonation is purely time-based. With no impactPoint, when configure never ran, the
        // penetrator flies on without detonating.
        if (this.impactPoint != null && this.age >= this.travelTicks) {
            // Snapped to the exact impact point first, because the float-stored steps may not sum
            // to it exactly.
            if (this.level() instanceof ServerLevel serverLevel) { this.setPos(this.impactPoint); this.detonate(serverLevel); }
            this.discard(); return;
        }
    }

    public Vec3 getVisualFlightVector() {
        final Vector3fc synced = this.entityData.get(DATA_FLIGHT_VECTOR);
        return synced.lengthSquared() > 1.0E-8F ? new Vec3(synced.x(), synced.y(), synced.z()) : this.getDeltaMovement();
    }

    /**
     * Order: a shockwave entity 0.28 above the point, then particles, entity damage and the
     * crater, so hits are counted before blocks are cleared. Slot 4 tags the aftermath and the
     * damage report.
     */
    private void detonate(final ServerLevel level) {
        final HeavyShockwaveEntity shockwave = new HeavyShockwaveEntity(ModEntities.HEAVY_SHOCKWAVE.get(), level);
        shockwave.setPos(this.impactPoint.x, this.impactPoint.y + 0.28D, this.impactPoint.z);
        level.addFreshEntity(shockwave);
        this.createBlastParticles(level);
        final int[] casualties = this.damageEntities(level);
        final int removedBlocks = this.carveCrater(level);
        CombatEffects.spawnAftermath(level, this.impactPoint, 4);
        CombatEffects.sendBattleDamage(level, this.ownerId, 4, casualties[0], casualties[1], removedBlocks, (float) DAMAGE_RADIUS, this.impactPoint);
        this.broadcastBlast(level);
    }

    private void createBlastParticles(final ServerLevel level) {
        final double y = this.impactPoint.y + 0.35D;
        level.sendParticles(ModParticles.WHITE_FLASH, this.impactPoint.x, y, this.impactPoint.z, 3, 0.45D, 0.22D, 0.45D, 0.0D);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.impactPoint.x, y, this.impactPoint.z, 3, 1.35D, 0.55D, 1.35D, 0.02D);
        level.sendParticles(ParticleTypes.EXPLOSION, this.impactPoint.x, y + 0.4D, this.impactPoint.z, 18, 3.8D, 1.8D, 3.8D, 0.08D);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.impactPoint.x, y + 1.1D, this.impactPoint.z, 44, 4.6D, 2.4D, 4.6D, 0.075D);
        level.sendParticles(ParticleTypes.POOF, this.impactPoint.x, y, this.impactPoint.z, 52, 5.6D, 1.2D, 5.6D, 0.22D);
        level.sendParticles(ParticleTypes.CRIT, this.impactPoint.x, y + 0.5D, this.impactPoint.z, 80, 6.2D, 3.2D, 6.2D, 0.48D);
    }

    /**
     * Returns {affected, destroyed}: hits that landed, and hits that left the target dead.
     */
    private int[] damageEntities(final ServerLevel level) {
        final ServerPlayer owner = this.ownerId == null ? null : level.getServer().getPlayerList().getPlayer(this.ownerId);
        final DamageSource source = owner != null ? level.damageSources().playerAttack(owner) : level.damageSources().generic();
        // The search box is 54 wide and about 39 tall; the distance check below trims it to 27
        // blocks from each entity's centre.
        final AABB area = AABB.ofSize(this.impactPoint, DAMAGE_RADIUS * 2.0D, DAMAGE_RADIUS * 1.45D, DAMAGE_RADIUS * 2.0D);
        int affected = 0; int destroyed = 0;
        for (final LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            final Vec3 center = living.getBoundingBox().getCenter();
            final double distance = center.distanceTo(this.impactPoint);
            if (distance > DAMAGE_RADIUS) continue;
            // Example: at 13.5 blocks, normalized is 0.5 and damage is 86 × 0.62 = 53.32; the edge
            // gets 20.64.
            final double normalized = Math.max(0.0D, 1.0D - distance / DAMAGE_RADIUS);
            if (living.hurtServer(level, source, (float) (CENTER_DAMAGE * (0.24D + 0.76D * normalized)))) { affected++; if (!living.isAlive() || living.getHealth() <= 0.0F) destroyed++; }
            // Knockback applies even when hurtServer refused the damage. An entity right on the
            // vertical axis is pushed along +X instead; outward push ranges from 0.75 to 3.0 and
            // lift from 0.55 to 1.6.
            Vec3 away = center.subtract(this.impactPoint); away = new Vec3(away.x, 0.0D, away.z); if (away.lengthSqr() < 1.0E-5D) away = new Vec3(1.0D, 0.0D, 0.0D);
            final double impulse = 0.75D + normalized * 2.25D; final Vec3 knockback = away.normalize().scale(impulse);
            living.push(knockback.x, 0.55D + normalized * 1.05D, knockback.z);
        }
        return new int[] { affected, destroyed };
    }

    /**
     * Two passes: first collect breakable blocks inside a noisy ellipsoid, each with a priority,
     * then clear them in ascending priority up to MAX_REMOVED_BLOCKS. Returns how many were set to
     * air.
     */
    private int carveCrater(final ServerLevel level) {
        final int centerX = (int) Math.floor(this.impactPoint.x);
        final int centerZ = (int) Math.floor(this.impactPoint.z);
        // Scans ±18 columns around the centre (radius 15.5 plus 2 slack for noise), and from 22
        // below to 9 above the impact, clamped one block inside the level's height limits.
        final int horizontalRange = (int) Math.ceil(CRATER_RADIUS + 2.0D);
        final int minimumY = Math.max(level.getMinY() + 1, (int) Math.floor(this.impactPoint.y - CRATER_DEPTH - 2.0D));
        final int maximumY = Math.min(level.getMaxY() - 1, (int) Math.ceil(this.impactPoint.y + CRATER_UPWARD_RADIUS + 2.0D));
        final List<CraterBlock> candidates = new ArrayList<>(10500);
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int xOffset = -horizontalRange; xOffset <= horizontalRange; xOffset++) for (int zOffset = -horizontalRange; zOffset <= horizontalRange; zOffset++) {
            // Columns in unloaded chunks are skipped, so the crater stops at the edge of loaded
            // chunks instead of loading them.
            final int x = centerX + xOffset; final int z = centerZ + zOffset; if (!level.hasChunk(x >> 4, z >> 4)) continue;
            // columnNoise lies in [-0.5, 0.5], so this column's radius varies by up to ±8%, about
            // 14.3 to 16.7 blocks.
            final double columnNoise = coordinateNoise(x, z) - 0.5D; final double localRadius = CRATER_RADIUS * (1.0D + columnNoise * 0.16D);
            // Columns beyond 1.18 of that radius squared are dropped before the vertical scan.
            final double radialSquared = (xOffset * xOffset + zOffset * zOffset) / (localRadius * localRadius); if (radialSquared > 1.18D) continue;
            for (int y = minimumY; y <= maximumY; y++) {
                // Height is scaled by 7 above the impact and by 20 below it. Under the centre, a
                // block 10 below gives 0.25 and stays inside, while one 19.5 below gives about
                // 0.95 and depends on noise.
                final double verticalOffset = y + 0.5D - this.impactPoint.y; final double verticalNormalized = verticalOffset >= 0.0D ? verticalOffset / CRATER_UPWARD_RADIUS : verticalOffset / CRATER_DEPTH;
                final double volumeDistance = radialSquared + verticalNormalized * verticalNormalized;
                // The boundary shifts by up to ±0.11 from per-block noise and ±0.04 from column
                // noise, which roughens the crater wall.
                final double spatialNoise = coordinateNoise(x, y, z) - 0.5D; final double irregularBoundary = 1.0D + spatialNoise * 0.22D + columnNoise * 0.08D;
                if (volumeDistance > irregularBoundary) continue;
                cursor.set(x, y, z); if (!level.getWorldBorder().isWithinBounds(cursor)) continue;
                // Air, bedrock and unbreakable blocks (negative destroy speed) are never queued.
                final BlockState state = level.getBlockState(cursor); if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, cursor) < 0.0F) continue;
                final double priorityNoise = coordinateNoise(x + 37, y - 11, z + 73) - 0.5D;
                // cursor is reused, so an immutable copy is stored. A lower priority means nearer
                // the centre, and the noise terms jitter the order so a capped crater does not end
                // on a smooth shell; priorityNoise reads offset coordinates so it differs from
                // spatialNoise at the same block.
                candidates.add(new CraterBlock(cursor.immutable(), volumeDistance - spatialNoise * 0.10D + priorityNoise * 0.025D));
            }
        }
        candidates.sort(Comparator.comparingDouble(CraterBlock::priority));
        int removed = 0;
        for (final CraterBlock candidate : candidates) {
            if (removed >= MAX_REMOVED_BLOCKS) break;
            final BlockPos position = candidate.position(); final BlockState state = level.getBlockState(position);
            // Checked again at removal, so only blocks still breakable when the loop reaches them
            // are cleared and counted.
            if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, position) < 0.0F) continue;
            // Set straight to air with client updates and no neighbour shape updates, so nothing
            // drops; removed counts only the changes that succeeded.
            if (level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) removed++;
        }
        return removed;
    }

    /**
     * Deterministic hash of a column's coordinates, mapped to [0, 1] through its low 16 bits, so
     * the same spot always gets the same value.
     */
    private static double coordinateNoise(final int x, final int z) { final long value = x * 341873128712L + z * 132897987541L; return ((((value ^ value >>> 13) * 1274126177L) ^ ((value ^ value >>> 13) * 1274126177L) >>> 16) & 65535L) / 65535.0D; }
    /**
     * Same idea over three coordinates, using the low 24 bits.
     */
    private static double coordinateNoise(final int x, final int y, final int z) { final long value = x * 341873128712L + y * 42317861L + z * 132897987541L; return ((((value ^ value >>> 13) * 1274126177L) ^ ((value ^ value >>> 13) * 1274126177L) >>> 16) & 16777215L) / 16777215.0D; }
    /**
     * A queued block and its removal priority; lower values are cleared first.
     */
    private record CraterBlock(BlockPos position, double priority) { }

    /**
     * Each player in this level within 768 blocks of the impact gets the blast packet; only the
     * online owner's copy has the flag set.
     */
    private void broadcastBlast(final ServerLevel level) {
        final ServerPlayer owner = this.ownerId == null ? null : level.getServer().getPlayerList().getPlayer(this.ownerId);
        final double maximumDistanceSqr = BROADCAST_DISTANCE * BROADCAST_DISTANCE;
        for (final ServerPlayer listener : level.players()) if (listener.position().distanceToSqr(this.impactPoint) <= maximumDistanceSqr) FabricNetworkingBridge.sendToPlayer(listener, new HeavyBlastPayload(this.impactPoint.x, this.impactPoint.y, this.impactPoint.z, owner != null && listener == owner));
    }

    /**
     * The penetrator cannot be damaged or clicked.
     */
    @Override public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) { return false; }
    /**
     * The zero default makes getVisualFlightVector fall back to deltaMovement until configure sets
     * the vector.
     */
    @Override protected void defineSynchedData(final SynchedEntityData.Builder builder) { builder.define(DATA_FLIGHT_VECTOR, new Vector3f()); }
    /**
     * Nothing is saved or loaded, so a reloaded penetrator has no impactPoint.
     */
    @Override protected void readAdditionalSaveData(final ValueInput input) { }
    @Override protected void addAdditionalSaveData(final ValueOutput output) { }
    @Override public boolean isPickable() { return false; }
    @Override public boolean shouldRenderAtSqrDistance(final double distance) { return distance < BROADCAST_DISTANCE * BROADCAST_DISTANCE; }
}
