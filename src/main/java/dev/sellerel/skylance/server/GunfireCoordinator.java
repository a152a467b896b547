/*
 * Checks fire requests from a player holding the aerial designator, spawns the matching projectile
 * entities on the server, and tracks each player's magazine and reload state per weapon slot.
 * requestGunfire rejects bad coordinates, distances, unloaded chunks and points outside the
 * border. It then checks the player's GunState for the slot, shifts the aim for spread and for a
 * tracked target's movement, and snaps it just above the ground. After a shot it sends the shooter
 * a GunStatePayload and sends nearby players a sound payload. onServerTick finishes reloads that
 * expire between requests, and GUN_STATES is the one map both entry points share.
 */
package dev.sellerel.skylance.server;

import dev.sellerel.skylance.ModEntities;
import dev.sellerel.skylance.ModItems;
import dev.sellerel.skylance.entity.AerialCannonRoundEntity;
import dev.sellerel.skylance.entity.AerialGunRoundEntity;
import dev.sellerel.skylance.entity.ClusterMissileEntity;
import dev.sellerel.skylance.entity.GuidedMissileEntity;
import dev.sellerel.skylance.entity.HeavyPenetratorEntity;
import dev.sellerel.skylance.entity.UtilityProjectileEntity;
import dev.sellerel.skylance.network.FabricNetworkingBridge;
import dev.sellerel.skylance.network.GunStatePayload;
import dev.sellerel.skylance.network.GunfireRequestPayload;
import dev.sellerel.skylance.network.GunfireSoundPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class GunfireCoordinator {
    /**
     * These public constants feed only the M134 entry of WeaponSpec; every other weapon carries
     * its own magazine and reload values.
     */
    public static final int MAGAZINE_SIZE = 120;
    public static final int RELOAD_DURATION_TICKS = 50;

    /**
     * Each limit is compared against squared distances, so it is squared at the point of use
     * rather than taking square roots.
     */
    private static final double MAX_TARGET_DISTANCE = 640.0;
    private static final double MAX_SOURCE_DISTANCE = 320.0;
    private static final double AUDIO_BROADCAST_DISTANCE = 512.0;
    /**
     * Keyed by player UUID. An entry is created on the first request that passes validation and
     * removed by onServerTick once the player is no longer in the player list.
     */
    private static final Map<UUID, PlayerWeaponStates> GUN_STATES = new HashMap<>();

    private GunfireCoordinator() {
    }

    public static void requestGunfire(ServerPlayer player, GunfireRequestPayload payload) {
        WeaponSpec weapon = WeaponSpec.fromSlot(payload.weaponSlot());
        // The finite check has to come before the distance tests, because any comparison with NaN
        // is false and a NaN coordinate would otherwise pass every "greater than limit" test
        // below.
        if (weapon == null || !isFinite(payload) || !isHoldingDesignator(player)) {
            return;
        }

        ServerLevel level = player.level();
        Vec3 requestedTarget = new Vec3(payload.targetX(), payload.targetY(), payload.targetZ());
        Vec3 source = new Vec3(payload.sourceX(), payload.sourceY(), payload.sourceZ());
        // The source must sit at least 10 blocks above the target and at most 16 above the level's
        // max Y. For example, a target at y 64 needs a source at y 74 or higher.
        if (player.position().distanceToSqr(requestedTarget) > MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE
                || source.distanceToSqr(requestedTarget) > MAX_SOURCE_DISTANCE * MAX_SOURCE_DISTANCE
                || source.y < requestedTarget.y + 10.0 || source.y > level.getMaxY() + 16.0) {
            return;
        }

        BlockPos requestedPos = BlockPos.containing(requestedTarget);
        // Passing false means the chunk is not loaded or generated on demand; null means it is not
        // fully loaded. The shift by 4 turns block X/Z into chunk coordinates.
        boolean chunkLoaded = level.getChunk(
                requestedPos.getX() >> 4,
                requestedPos.getZ() >> 4,
                ChunkStatus.FULL,
                false
        ) != null;
        if (!chunkLoaded || !level.getWorldBorder().isWithinBounds(requestedPos)) {
            return;
        }

        long gameTime = level.getGameTime();
        PlayerWeaponStates playerStates = GUN_STATES.computeIfAbsent(player.getUUID(), ignored -> new PlayerWeaponStates());
        GunState state = playerStates.stateFor(weapon);
        // A reload may have ended since the last server tick ran, so it is completed here first;
        // otherwise the request would be refused as still empty.
        state.finishReloadIfReady(gameTime, weapon.magazineSize);

        // Nothing is fired while reloading, but the state is resent so the client's display
        // matches the server.
        if (state.isReloading(gameTime)) {
            syncState(player, weapon, state, gameTime);
            return;
        }
        // Normally a reload already starts when the last round is spent. This branch starts one if
        // the magazine is somehow empty with no reload pending.
        if (state.roundsRemaining <= 0) {
            state.startReload(gameTime, weapon.reloadDurationTicks);
            syncState(player, weapon, state, gameTime);
            return;
        }
        // Rate limit per slot. For example, M134 has an interval of 2, so after a shot at tick 100
        // the next accepted shot is at tick 102.
        if (gameTime - state.lastShotTick < weapon.fireIntervalTicks) {
            return;
        }

        // Each axis gets a uniform offset in [-spread/2, spread/2). For M134 (spread 1.1) that is
        // up to ±0.55 blocks.
        double spreadX = (level.getRandom().nextDouble() - 0.5D) * weapon.spread;
        double spreadZ = (level.getRandom().nextDouble() - 0.5D) * weapon.spread;
        Vec3 authorizedTarget = requestedTarget;
        // A negative id means the client is not tracking any entity.
        Entity trackedEntity = payload.trackedEntityId() < 0 ? null : level.getEntity(payload.trackedEntityId());
        int authorizedTrackedEntityId = -1;
        // The tracked entity only overrides the aim point if it is alive and living, lies within
        // 16 blocks of the requested point, and is within MAX_TARGET_DISTANCE of the player.
        // Otherwise the raw request is used and the id stays -1.
        if (trackedEntity instanceof LivingEntity living && living.isAlive()
                && living.position().distanceToSqr(requestedTarget) <= 16.0 * 16.0
                && player.position().distanceToSqr(living.position()) <= MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE) {
            Vec3 center = living.getBoundingBox().getCenter();
            Vec3 velocity = living.getDeltaMovement();
            // Lead is horizontal velocity per tick times the flight ticks, capped at 20 blocks.
            // For example, 0.3 blocks/tick over 29 ticks gives 8.7 blocks, while 1.0 over 54 ticks
            // gives 54, which is cut to 20.
            Vec3 lead = new Vec3(velocity.x, 0.0D, velocity.z).scale(weapon.flightTimeTicks);
            if (lead.lengthSqr() > 20.0D * 20.0D) {
                lead = lead.normalize().scale(20.0D);
            }
            authorizedTarget = center.add(lead);
            authorizedTrackedEntityId = living.getId();
        }

        double impactX = authorizedTarget.x + spreadX;
        double impactZ = authorizedTarget.z + spreadZ;
        // The impact Y is held between 0.1 and 3 blocks above the MOTION_BLOCKING surface of the
        // column that the spread landed on. With a surface at 70, a target at y 90 becomes 73 and
        // a target at y 60 becomes 70.1.
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(impactX), Mth.floor(impactZ));
        double impactY = Mth.clamp(authorizedTarget.y, surfaceY + 0.1D, surfaceY + 3.0D);
        Vec3 impact = new Vec3(impactX, impactY, impactZ);

        // Dispatch is by enum identity. NIGHTVEIL and ARC_EMP fall through to the final branch,
        // which passes the slot so the projectile knows which of them it is.
        if (weapon == WeaponSpec.M134) {
            AerialGunRoundEntity round = new AerialGunRoundEntity(ModEntities.AERIAL_GUN_ROUND.get(), level);
            round.configure(player.getUUID(), source, impact, weapon.flightTimeTicks);
            level.addFreshEntity(round);
        } else if (weapon == WeaponSpec.AUTOCANNON_40MM) {
            AerialCannonRoundEntity round = new AerialCannonRoundEntity(ModEntities.AERIAL_CANNON_ROUND.get(), level);
            round.configure(player.getUUID(), source, impact, weapon.flightTimeTicks);
            level.addFreshEntity(round);
        } else if (weapon == WeaponSpec.CLUSTER_MISSILE) {
            // The burst height is 44% of the drop, with the drop taken as at least 12, clamped to
            // 11–28 and kept at least 4 blocks below the source. With the source at y 130 and
            // impact at y 70, the drop is 60, 26.4 is used, and the burst is at y 96.4.
            double availableAltitude = Math.max(12.0D, source.y - impact.y);
            double burstAltitude = Mth.clamp(availableAltitude * 0.44D, 11.0D, 28.0D);
            Vec3 burstPoint = new Vec3(
                    impact.x,
                    Math.min(source.y - 4.0D, impact.y + burstAltitude),
                    impact.z
            );
            ClusterMissileEntity missile = new ClusterMissileEntity(ModEntities.CLUSTER_MISSILE.get(), level);
            missile.configure(player.getUUID(), source, burstPoint, impact, weapon.flightTimeTicks);
            level.addFreshEntity(missile);
        } else if (weapon == WeaponSpec.EARTHSHAKER) {
            HeavyPenetratorEntity penetrator = new HeavyPenetratorEntity(ModEntities.HEAVY_PENETRATOR.get(), level);
            penetrator.configure(player.getUUID(), source, impact, weapon.flightTimeTicks);
            level.addFreshEntity(penetrator);
        } else if (weapon == WeaponSpec.GUIDED_MISSILE) {
            GuidedMissileEntity missile = new GuidedMissileEntity(ModEntities.GUIDED_MISSILE.get(), level);
            missile.configure(player.getUUID(), source, impact, authorizedTrackedEntityId, weapon.flightTimeTicks, weapon.slot);
            level.addFreshEntity(missile);
        } else if (weapon == WeaponSpec.HAILSTORM) {
            // The right vector is horizontal and perpendicular to the flight path. For a
            // near-vertical path the cross product is almost zero and cannot be normalized, so the
            // X axis is used instead.
            Vec3 forward = impact.subtract(source).normalize();
            Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
            if (right.lengthSqr() < 1.0E-6D) {
                right = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                right = right.normalize();
            }
            // Six missiles are spaced 60 degrees apart, each with up to 0.18 rad of jitter. The
            // ring radius is 0.45 when tracking, otherwise 3.2 for even and 4.8 for odd index.
            // Launch points spread from -0.85 to 0.85 along right, odd ones are raised 0.22, and
            // each flight time is longer by its index in ticks.
            for (int index = 0; index < 6; index++) {
                double angle = index * Math.PI * 2.0D / 6.0D + level.getRandom().nextDouble() * 0.18D;
                double radius = authorizedTrackedEntityId >= 0 ? 0.45D : 3.2D + (index % 2) * 1.6D;
                Vec3 salvoTarget = impact.add(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
                Vec3 salvoSource = source.add(right.scale((index - 2.5D) * 0.34D))
                        .add(0.0D, (index % 2) * 0.22D, 0.0D);
                GuidedMissileEntity missile = new GuidedMissileEntity(ModEntities.GUIDED_MISSILE.get(), level);
                missile.configure(player.getUUID(), salvoSource, salvoTarget, authorizedTrackedEntityId,
                        weapon.flightTimeTicks + index, weapon.slot);
                level.addFreshEntity(missile);
            }
        } else {
            UtilityProjectileEntity projectile = new UtilityProjectileEntity(ModEntities.UTILITY_PROJECTILE.get(), level);
            projectile.configure(player.getUUID(), source, impact, weapon.flightTimeTicks, weapon.slot);
            level.addFreshEntity(projectile);
        }

        // A whole salvo, including Hailstorm's six missiles, uses one round and one fire interval.
        state.lastShotTick = gameTime;
        state.roundsRemaining--;
        // The reload starts on the very shot that empties the magazine, so the next request is
        // answered as reloading.
        if (state.roundsRemaining == 0) {
            state.startReload(gameTime, weapon.reloadDurationTicks);
        }
        syncState(player, weapon, state, gameTime);
        // The shooter is left out of the sound broadcast.
        broadcastRemoteFireSound(level, player, weapon.slot, source);
    }

    /**
     * Calling stateFor for every WeaponSpec also creates full-magazine states for slots the player
     * never fired. Each game time comes from that player's own level. iterator.remove lets an
     * entry be dropped during the loop without a ConcurrentModificationException.
     */
    public static void onServerTick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PlayerWeaponStates>> iterator = GUN_STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PlayerWeaponStates> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                iterator.remove();
                continue;
            }
            long gameTime = player.level().getGameTime();
            for (WeaponSpec weapon : WeaponSpec.values()) {
                GunState state = entry.getValue().stateFor(weapon);
                if (state.finishReloadIfReady(gameTime, weapon.magazineSize)) {
                    syncState(player, weapon, state, gameTime);
                }
            }
        }
    }

    private static void syncState(ServerPlayer player, WeaponSpec weapon, GunState state, long gameTime) {
        // Gives the remaining reload ticks, or 0 when no reload is running. For example, with
        // reloadEndTick 1050 at tick 1000 the client gets 50.
        int reloadTicks = state.isReloading(gameTime) ? (int) Math.max(0, state.reloadEndTick - gameTime) : 0;
        FabricNetworkingBridge.sendToPlayer(player, new GunStatePayload(weapon.slot, state.roundsRemaining, reloadTicks));
    }

    /**
     * Range is measured from the fire source, not from the shooter.
     */
    private static void broadcastRemoteFireSound(ServerLevel level, ServerPlayer owner, int weaponSlot, Vec3 source) {
        double maximumDistanceSqr = AUDIO_BROADCAST_DISTANCE * AUDIO_BROADCAST_DISTANCE;
        for (ServerPlayer listener : level.players()) {
            if (listener == owner || listener.position().distanceToSqr(source) > maximumDistanceSqr) {
                continue;
            }
            FabricNetworkingBridge.sendToPlayer(listener, new GunfireSoundPayload(weaponSlot, source.x, source.y, source.z));
        }
    }

    private static boolean isFinite(GunfireRequestPayload payload) {
        return Double.isFinite(payload.sourceX()) && Double.isFinite(payload.sourceY())
                && Double.isFinite(payload.sourceZ()) && Double.isFinite(payload.targetX())
                && Double.isFinite(payload.targetY()) && Double.isFinite(payload.targetZ());
    }

    private static boolean isHoldingDesignator(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        return mainHand.is(ModItems.AERIAL_DESIGNATOR.get()) || offHand.is(ModItems.AERIAL_DESIGNATOR.get());
    }

    /**
     * The constructor arguments are, in order: slot, magazine size, reload ticks, fire interval
     * ticks, flight ticks and spread. The slot is the number carried in the payloads.
     */
    private enum WeaponSpec {
        M134(1, MAGAZINE_SIZE, RELOAD_DURATION_TICKS, 2, 29, 1.1D),
        AUTOCANNON_40MM(2, 12, 60, 10, 35, 0.55D),
        CLUSTER_MISSILE(3, 2, 120, 36, 42, 0.15D),
        EARTHSHAKER(4, 1, 240, 80, 54, 0.06D),
        GUIDED_MISSILE(5, 2, 100, 30, 50, 0.02D),
        HAILSTORM(6, 3, 90, 28, 44, 0.08D),
        NIGHTVEIL(7, 2, 100, 44, 38, 0.1D),
        ARC_EMP(8, 2, 140, 60, 46, 0.04D);

        private final int slot;
        private final int magazineSize;
        private final int reloadDurationTicks;
        private final int fireIntervalTicks;
        private final int flightTimeTicks;
        private final double spread;

        WeaponSpec(int slot, int magazineSize, int reloadDurationTicks, int fireIntervalTicks, int flightTimeTicks, double spread) {
            this.slot = slot;
            this.magazineSize = magazineSize;
            this.reloadDurationTicks = reloadDurationTicks;
            this.fireIntervalTicks = fireIntervalTicks;
            this.flightTimeTicks = flightTimeTicks;
            this.spread = spread;
        }

        /**
         * Linear scan over the eight constants; an unknown slot yields null, which requestGunfire
         * rejects.
         */
        private static WeaponSpec fromSlot(int slot) {
            for (WeaponSpec weapon : values()) {
                if (weapon.slot == slot) {
                    return weapon;
                }
            }
            return null;
        }
    }

    /**
     * Holds one GunState per weapon slot for a single player, each created lazily with a full
     * magazine.
     */
    private static final class PlayerWeaponStates {
        private final Map<Integer, GunState> states = new HashMap<>();

        private GunState stateFor(WeaponSpec weapon) {
            return states.computeIfAbsent(weapon.slot, ignored -> new GunState(weapon.magazineSize));
        }
    }

    private static final class GunState {
        private int roundsRemaining;
        /**
         * Zero means no reload is pending; finishReloadIfReady relies on this sentinel.
         */
        private long reloadEndTick;
        // Far in the past so the first shot is never throttled, without overflowing gameTime - lastShotTick
        private long lastShotTick = Long.MIN_VALUE / 2;

        private GunState(int magazineSize) {
            this.roundsRemaining = magazineSize;
        }

        private boolean isReloading(long gameTime) {
            return reloadEndTick > gameTime;
        }

        /**
         * A reload already in progress is not restarted or extended.
         */
        private void startReload(long gameTime, int reloadDurationTicks) {
            if (reloadEndTick <= gameTime) {
                reloadEndTick = gameTime + reloadDurationTicks;
            }
        }

        /**
         * Returns true only on the call that actually completes a reload, so callers send one sync
         * rather than one every tick.
         */
        private boolean finishReloadIfReady(long gameTime, int magazineSize) {
            if (reloadEndTick != 0L && gameTime >= reloadEndTick) {
                roundsRemaining = magazineSize;
                reloadEndTick = 0L;
                return true;
            }
            return false;
        }
    }
}
