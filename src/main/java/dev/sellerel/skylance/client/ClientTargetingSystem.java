/*
 * Runs a client-side aerial targeting session: while active, the view moves to an invisible
 * armor-stand camera that circles an anchor point high above the terrain, and the local player's
 * movement input is cleared each tick. open() saves the camera, render distance, entity distance
 * scaling and cloud settings and then overrides them; close() restores what was saved and resets
 * the session. tick() must run once per client tick and does the work in a fixed order: effects
 * and threat scanning, then the anchor, then the camera, then the reticle ray and lock, then
 * weapons and glow highlights. Trigger input becomes gunfire requests sent to the server. Server
 * results come back through the accept methods, and the HUD reads everything through the public
 * getters.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.ModItems;
import dev.sellerel.skylance.ModParticles;
import dev.sellerel.skylance.mixin.client.GameRendererAccessor;
import dev.sellerel.skylance.network.FabricClientNetworking;
import dev.sellerel.skylance.network.GunfireRequestPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A single shared instance holds all session state in plain fields; open() and close() reset most
 * of it, so every public entry point first checks whether a session is active.
 */
public final class ClientTargetingSystem {
    /**
     * The constructor is private, so this is the only instance; key handlers, networking callbacks
     * and the HUD all reach the same state through it.
     */
    public static final ClientTargetingSystem INSTANCE = new ClientTargetingSystem();

    /**
     * Reach of the player's look ray when open() picks the first anchor; if no block is hit within
     * this range, a fallback point 48 blocks ahead is used.
     */
    private static final double ACQUISITION_RANGE = 192.0D;
    /**
     * Length of the ray cast from the camera eye each tick; its square caps the entity search
     * distance when the ray hits no block.
     */
    private static final double SENSOR_RAY_RANGE = 720.0D;
    /**
     * Starting orbit radius; adjustZoom keeps the target radius between the minimum and maximum
     * below, and updateCameraMotion eases toward it.
     */
    private static final double DEFAULT_ORBIT_RADIUS = 68.0D;
    private static final double MIN_ORBIT_RADIUS = 20.0D;
    private static final double MAX_ORBIT_RADIUS = 112.0D;
    /**
     * Height added above the higher of the anchor and the player when open() fixes the camera eye
     * height for the session.
     */
    private static final double FIXED_ORBIT_ALTITUDE = 84.0D;
    /**
     * Half-extents of the box around the anchor used for thermal highlighting: 80 blocks each way
     * horizontally and 96 vertically, so updateThermalGlow builds a box of 160 by 192 by 160.
     */
    private static final double THERMAL_HORIZONTAL_RANGE = 80.0D;
    private static final double THERMAL_VERTICAL_RANGE = 96.0D;
    /**
     * Floors for the render distance and entity distance scaling during a session; open() takes
     * the larger of these and the user's setting, so it never lowers either one.
     */
    private static final int TARGET_RENDER_DISTANCE = 32;
    private static final double TARGET_ENTITY_DISTANCE_SCALE = 5.0D;
    /**
     * Anchor pan speed in blocks per tick; holding sprint multiplies it, so 0.78 becomes about
     * 1.72 blocks per tick.
     */
    private static final double PAN_SPEED = 0.78D;
    private static final double FAST_PAN_MULTIPLIER = 2.2D;
    /**
     * Number of consecutive ticks the same entity must stay under the reticle before it locks
     * automatically; also the denominator of targetLockProgress.
     */
    private static final int LOCK_ACQUIRE_TICKS = 14;
    /**
     * Per-tick lerp factors: the anchor moves 16% of the way to a locked entity each tick, and the
     * smoothed velocity moves 32% of the way to its current motion.
     */
    private static final double TRACK_ANCHOR_RESPONSE = 0.16D;
    private static final double TRACK_VELOCITY_RESPONSE = 0.32D;
    /**
     * Cap in blocks on the horizontal lead added to a locked target's position for the predicted
     * intercept.
     */
    private static final double MAX_INTERCEPT_LEAD = 20.0D;
    /**
     * The first unit of scroll in a gesture tilts the pitch by 1.25 degrees per unit, with the
     * total tilt held within 4.5 degrees each way; any further scroll zooms instead.
     */
    private static final double SCROLL_ANGLE_STAGE = 1.0D;
    private static final double SCROLL_TILT_PER_UNIT = 1.25D;
    private static final double MAX_SCROLL_TILT = 4.5D;
    /**
     * Each unit of zoom scroll moves the target radius by 7 blocks and the target eye height by
     * 8.5 blocks, with the height offset held between -58 and +36.
     */
    private static final double ZOOM_DISTANCE_PER_UNIT = 7.0D;
    private static final double ZOOM_HEIGHT_PER_UNIT = 8.5D;
    private static final double MIN_ZOOM_HEIGHT_OFFSET = -58.0D;
    private static final double MAX_ZOOM_HEIGHT_OFFSET = 36.0D;
    /**
     * Fraction of the remaining gap closed each tick when radius, tilt and height ease toward
     * their targets.
     */
    private static final double CAMERA_RESPONSE = 0.24D;
    /**
     * Scroll events more than 0.9 seconds apart begin a new gesture, so the tilt stage applies
     * again.
     */
    private static final long SCROLL_GESTURE_TIMEOUT_NANOS = 900_000_000L;
    /**
     * Per-weapon timings in ticks: the gap between shots, the rounds per magazine and the reload
     * length; acceptGunState clamps server-reported values to these same limits.
     */
    private static final int GUN_FIRE_INTERVAL_TICKS = 2;
    private static final int GUN_MAGAZINE_SIZE = 120;
    private static final int GUN_RELOAD_DURATION_TICKS = 50;
    private static final int GUN_IMPACT_FLASH_TICKS = 6;
    private static final int CANNON_FIRE_INTERVAL_TICKS = 10;
    private static final int CANNON_MAGAZINE_SIZE = 12;
    private static final int CANNON_RELOAD_DURATION_TICKS = 60;
    private static final int CLUSTER_FIRE_INTERVAL_TICKS = 36;
    private static final int CLUSTER_MAGAZINE_SIZE = 2;
    private static final int CLUSTER_RELOAD_DURATION_TICKS = 120;
    private static final int HEAVY_FIRE_INTERVAL_TICKS = 80;
    private static final int HEAVY_MAGAZINE_SIZE = 1;
    private static final int HEAVY_RELOAD_DURATION_TICKS = 240;
    private static final int GUIDED_FIRE_INTERVAL_TICKS = 30;
    private static final int GUIDED_MAGAZINE_SIZE = 2;
    private static final int GUIDED_RELOAD_DURATION_TICKS = 100;
    private static final int HAILSTORM_FIRE_INTERVAL_TICKS = 28;
    private static final int HAILSTORM_MAGAZINE_SIZE = 3;
    private static final int HAILSTORM_RELOAD_DURATION_TICKS = 90;
    private static final int NIGHTVEIL_FIRE_INTERVAL_TICKS = 44;
    private static final int NIGHTVEIL_MAGAZINE_SIZE = 2;
    private static final int NIGHTVEIL_RELOAD_DURATION_TICKS = 100;
    private static final int EMP_FIRE_INTERVAL_TICKS = 60;
    private static final int EMP_MAGAZINE_SIZE = 2;
    private static final int EMP_RELOAD_DURATION_TICKS = 140;
    /**
     * Length of the screen disruption that starts when a heavy blast's shockwave reaches the
     * camera.
     */
    private static final int SIGNAL_DISRUPTION_DURATION_TICKS = 44;
    /**
     * The threat scan runs on ticks where cameraFrameTicks is a multiple of 10, over a box of 144
     * by 192 by 144 blocks centred on the anchor.
     */
    private static final int THREAT_SCAN_INTERVAL_TICKS = 10;
    private static final double THREAT_SCAN_RADIUS = 72.0D;
    /**
     * Length of one jamming episode; threatJammingStrength ramps up over its first 5 ticks and
     * fades over its last 15.
     */
    private static final int JAMMING_DURATION_TICKS = 34;
    /**
     * How long a battle damage report stays visible after the most recent report was added to it.
     */
    private static final int BDA_DISPLAY_TICKS = 120;
    /**
     * Cap on tactical markers; adding one more drops the oldest.
     */
    private static final int MAX_TACTICAL_MARKERS = 5;
    /**
     * Sensor boot countdown set on open; weapons stay disabled while it runs, and the HUD shows
     * boot text only after 18 ticks have passed.
     */
    private static final int SENSOR_BOOT_DURATION_TICKS = 58;
    private static final int SENSOR_BOOT_HUD_DELAY_TICKS = 18;
    /**
     * Offsets of the muzzle from the camera eye, measured along the firing direction: 7.25 blocks
     * sideways, 5 forward and 1.35 down.
     */
    private static final double GUN_MUZZLE_SIDE_OFFSET = 7.25D;
    private static final double GUN_MUZZLE_FORWARD_OFFSET = 5.0D;
    private static final double GUN_MUZZLE_VERTICAL_OFFSET = 1.35D;

    /**
     * True between a successful open() and close(); every public action method checks it first.
     */
    private boolean active;
    /**
     * The invisible armor stand used as the render camera; open() creates it and updateCameraRig
     * moves it every tick.
     */
    private ArmorStand cameraRig;
    /**
     * Values saved in open() and restored in close(); null or -1 means nothing was saved, and
     * close() then leaves that option alone.
     */
    private Entity previousCamera;
    private CameraType previousCameraType;
    private CloudStatus previousCloudStatus;
    private int previousRenderDistance = -1;
    /**
     * Hotbar slot that held the designator in the main hand when the session opened, or -1; tick()
     * reselects this slot so the hotbar cannot move away from the designator.
     */
    private int designatorHotbarSlot = -1;
    private double previousEntityDistanceScale = -1.0D;
    /**
     * The level the session began in; tick() closes the session once the client's level is a
     * different object.
     */
    private ClientLevel sessionLevel;

    /**
     * The point the camera orbits and looks at; panning, lock tracking and marker selection all
     * move it.
     */
    private Vec3 anchor = Vec3.ZERO;
    /**
     * World point under the reticle as of the last ray cast; null only before the first tick of a
     * session.
     */
    private Vec3 hoveredTarget;
    /**
     * Entity ids use -1 for none. candidateEntityId is the entity whose hover ticks are being
     * counted toward a lock.
     */
    private int hoveredEntityId = -1;
    private int candidateEntityId = -1;
    private int lockedEntityId = -1;
    private int lockAcquireTicks;
    /**
     * Smoothed per-tick velocity of the locked target; it decays toward zero while nothing is
     * locked.
     */
    private Vec3 trackedVelocity = Vec3.ZERO;
    private Vec3 predictedIntercept;
    /**
     * Orbit angle in degrees, measured the same way as the camera offset in updateCameraRig; it
     * grows by 0.25 each tick and is never wrapped, which is harmless because it only feeds cos
     * and sin.
     */
    private double orbitAngle;
    /**
     * The current values below are eased toward their target* counterparts by updateCameraMotion;
     * only the targets are changed by scroll input.
     */
    private double orbitRadius = DEFAULT_ORBIT_RADIUS;
    private double targetOrbitRadius = DEFAULT_ORBIT_RADIUS;
    private double scrollTilt;
    private double targetScrollTilt;
    private double cameraHeightOffset;
    private double targetCameraHeightOffset;
    /**
     * Scroll gesture state: the scroll units used in the current gesture, its direction (0 after a
     * reset) and the time of its last event.
     */
    private double scrollGestureProgress;
    private int scrollGestureDirection;
    private long lastScrollNanos;
    /**
     * Base camera eye height fixed at open, and the lowest eye height zooming may reach.
     */
    private double fixedCameraEyeY;
    private double minimumZoomEyeY;

    private SensorMode sensorMode = SensorMode.TV;
    private AerialWeapon selectedWeapon = AerialWeapon.MACHINE_GUN;
    /**
     * Each weapon has its own cooldown, muzzle flash timer, rounds left and reload timer, so
     * switching weapons neither cancels nor speeds up another weapon's reload.
     */
    private int gunFireCooldown;
    private int gunMuzzleFlashTicks;
    private int gunRoundsRemaining = GUN_MAGAZINE_SIZE;
    private int gunReloadTicks;
    private int cannonFireCooldown;
    private int cannonMuzzleFlashTicks;
    private int cannonRoundsRemaining = CANNON_MAGAZINE_SIZE;
    private int cannonReloadTicks;
    private int clusterFireCooldown;
    private int clusterMuzzleFlashTicks;
    private int clusterRoundsRemaining = CLUSTER_MAGAZINE_SIZE;
    private int clusterReloadTicks;
    /**
     * The TriggerWasDown flags hold last tick's attack key state, so single-shot weapons fire once
     * per press instead of repeating while the key is held.
     */
    private boolean clusterTriggerWasDown;
    private int heavyFireCooldown;
    private int heavyMuzzleFlashTicks;
    private int heavyRoundsRemaining = HEAVY_MAGAZINE_SIZE;
    private int heavyReloadTicks;
    private boolean heavyTriggerWasDown;
    private int guidedFireCooldown;
    private int guidedMuzzleFlashTicks;
    private int guidedRoundsRemaining = GUIDED_MAGAZINE_SIZE;
    private int guidedReloadTicks;
    private boolean guidedTriggerWasDown;
    private int hailstormFireCooldown;
    private int hailstormMuzzleFlashTicks;
    private int hailstormRoundsRemaining = HAILSTORM_MAGAZINE_SIZE;
    private int hailstormReloadTicks;
    private boolean hailstormTriggerWasDown;
    private int nightveilFireCooldown;
    private int nightveilMuzzleFlashTicks;
    private int nightveilRoundsRemaining = NIGHTVEIL_MAGAZINE_SIZE;
    private int nightveilReloadTicks;
    private boolean nightveilTriggerWasDown;
    private int empFireCooldown;
    private int empMuzzleFlashTicks;
    private int empRoundsRemaining = EMP_MAGAZINE_SIZE;
    private int empReloadTicks;
    private boolean empTriggerWasDown;
    /**
     * Shared by all weapons: true while the attack key is down and the selected weapon has rounds
     * and is not reloading; read by isGunFiring.
     */
    private boolean gunTriggerHeld;
    /**
     * Impact flash countdown, size class and sequence number for HUD effects; the sequence also
     * shifts the shake phase and the explosion pattern.
     */
    private int gunImpactFlashTicks;
    private int gunImpactScale = 1;
    private int gunImpactSequence;
    private int cameraFrameTicks;
    private double gunImpactShake;
    /**
     * A heavy blast whose shockwave has not yet reached the camera, and the ticks since it landed.
     */
    private Vec3 pendingHeavyBlastOrigin;
    private int pendingHeavyWaveTicks;
    private int signalDisruptionTicks;
    private int signalDisruptionSequence;
    private double heavyShockShake;
    /**
     * targetThreatStrength is recomputed on each scan and threatStrength eases toward it;
     * linkWasJammed is kept so the restored status shows once when jamming ends.
     */
    private float threatStrength;
    private float targetThreatStrength;
    private int threatJammingTicks;
    private boolean linkWasJammed;
    private boolean incomingProjectileThreat;
    /**
     * Battle damage report fields; reports for the same weapon that land close together are summed
     * into one display.
     */
    private int bdaTicks;
    private int bdaWeaponSlot;
    private int bdaAffectedEntities;
    private int bdaDestroyedEntities;
    private int bdaTerrainBlocks;
    private float bdaEffectRadius;
    private Vec3 bdaImpact;
    private final List<TacticalMarker> tacticalMarkers = new ArrayList<>();
    private boolean reconMode;
    /**
     * Help visibility is never reset by open() or close(), so it carries over between sessions.
     */
    private boolean controlHelpVisible = true;
    private boolean weaponGuideVisible;
    private AerialWeapon weaponGuideWeapon = AerialWeapon.MACHINE_GUN;
    private int selectedMarkerIndex = -1;
    private int nextMarkerId = 1;
    private int sensorBootTicks;
    private int sensorBootSequence;
    /**
     * False until the attack key has been seen released, so a held click that ended a disabled
     * state does not fire at once.
     */
    private boolean weaponInputArmed;
    private int statusTicks;
    /**
     * Translation key shown while statusTicks counts down; statusKey() falls back to the tracking
     * key afterwards.
     */
    private String statusKey = "hud.skylance.status_searching";
    /**
     * Ids of entities whose glowing tag this class turned on; only these are turned off again, so
     * glow set by other sources is left alone.
     */
    private final Set<Integer> modifiedGlowEntities = new HashSet<>();

    private ClientTargetingSystem() {
    }

    public boolean isActive() {
        return active;
    }

    public void open() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // Does nothing when a session is already running, there is no player or level, or any
        // screen is open.
        if (active || player == null || level == null || minecraft.gui.screen() != null) {
            return;
        }

        sessionLevel = level;
        anchor = acquireInitialAnchor(player, level);
        // The orbit angle counts from +X toward +Z while yaw 0 faces +Z, so the player's yaw plus
        // 270 puts the camera behind the player's view direction, looking toward the anchor.
        orbitAngle = Mth.wrapDegrees(player.getYRot() + 270.0F);
        orbitRadius = DEFAULT_ORBIT_RADIUS;
        targetOrbitRadius = DEFAULT_ORBIT_RADIUS;
        scrollTilt = 0.0D;
        targetScrollTilt = 0.0D;
        cameraHeightOffset = 0.0D;
        targetCameraHeightOffset = 0.0D;
        resetScrollGesture();
        // Example: with the anchor at y 64 and the player at y 70, the eye is fixed at 70 + 84 =
        // 154, held at least 32 above the level's bottom and at least 8 below its top.
        fixedCameraEyeY = Mth.clamp(Math.max(anchor.y, player.getY()) + FIXED_ORBIT_ALTITUDE,
                level.getMinY() + 32.0D, level.getMaxY() - 8.0D);
        // With the anchor at y 64 the zoom floor is 88; it is never above fixedCameraEyeY, so a
        // negative height offset can only lower the camera down to this floor.
        minimumZoomEyeY = Mth.clamp(anchor.y + 24.0D, level.getMinY() + 8.0D, fixedCameraEyeY);
        sensorMode = SensorMode.TV;
        selectedWeapon = AerialWeapon.MACHINE_GUN;
        // The slot is recorded only if the designator is in the main hand; if it is only in the
        // offhand, tick() does not reselect any slot.
        designatorHotbarSlot = player.getMainHandItem().is(ModItems.AERIAL_DESIGNATOR.get())
                ? player.getInventory().getSelectedSlot() : -1;
        // Clears the target state and refills every magazine, so each session starts fully loaded
        // no matter how the previous one ended.
        hoveredTarget = null;
        hoveredEntityId = -1;
        candidateEntityId = -1;
        lockedEntityId = -1;
        lockAcquireTicks = 0;
        trackedVelocity = Vec3.ZERO;
        predictedIntercept = null;
        gunFireCooldown = 0;
        gunMuzzleFlashTicks = 0;
        gunRoundsRemaining = GUN_MAGAZINE_SIZE;
        gunReloadTicks = 0;
        cannonFireCooldown = 0;
        cannonMuzzleFlashTicks = 0;
        cannonRoundsRemaining = CANNON_MAGAZINE_SIZE;
        cannonReloadTicks = 0;
        clusterFireCooldown = 0;
        clusterMuzzleFlashTicks = 0;
        clusterRoundsRemaining = CLUSTER_MAGAZINE_SIZE;
        clusterReloadTicks = 0;
        clusterTriggerWasDown = false;
        heavyFireCooldown = 0;
        heavyMuzzleFlashTicks = 0;
        heavyRoundsRemaining = HEAVY_MAGAZINE_SIZE;
        heavyReloadTicks = 0;
        heavyTriggerWasDown = false;
        guidedFireCooldown = 0;
        guidedMuzzleFlashTicks = 0;
        guidedRoundsRemaining = GUIDED_MAGAZINE_SIZE;
        guidedReloadTicks = 0;
        guidedTriggerWasDown = false;
        hailstormFireCooldown = 0;
        hailstormMuzzleFlashTicks = 0;
        hailstormRoundsRemaining = HAILSTORM_MAGAZINE_SIZE;
        hailstormReloadTicks = 0;
        hailstormTriggerWasDown = false;
        nightveilFireCooldown = 0;
        nightveilMuzzleFlashTicks = 0;
        nightveilRoundsRemaining = NIGHTVEIL_MAGAZINE_SIZE;
        nightveilReloadTicks = 0;
        nightveilTriggerWasDown = false;
        empFireCooldown = 0;
        empMuzzleFlashTicks = 0;
        empRoundsRemaining = EMP_MAGAZINE_SIZE;
        empReloadTicks = 0;
        empTriggerWasDown = false;
        gunTriggerHeld = false;
        gunImpactFlashTicks = 0;
        gunImpactSequence = 0;
        cameraFrameTicks = 0;
        gunImpactShake = 0.0D;
        pendingHeavyBlastOrigin = null;
        pendingHeavyWaveTicks = 0;
        signalDisruptionTicks = 0;
        heavyShockShake = 0.0D;
        threatStrength = 0.0F;
        targetThreatStrength = 0.0F;
        threatJammingTicks = 0;
        linkWasJammed = false;
        incomingProjectileThreat = false;
        resetBattleDamage();
        tacticalMarkers.clear();
        reconMode = false;
        weaponGuideVisible = false;
        weaponGuideWeapon = selectedWeapon;
        selectedMarkerIndex = -1;
        nextMarkerId = 1;
        // Each open starts the boot countdown, and the new sequence number changes the boot noise
        // pulse from one session to the next.
        sensorBootTicks = SENSOR_BOOT_DURATION_TICKS;
        sensorBootSequence += 1;
        weaponInputArmed = false;
        setStatus("hud.skylance.status_searching", 40);

        // The rig starts above the anchor at the fixed eye height, with physics, gravity and sound
        // off and no model shown; updateCameraRig positions it properly below.
        cameraRig = new ArmorStand(level, anchor.x, fixedCameraEyeY, anchor.z);
        cameraRig.noPhysics = true;
        cameraRig.setNoGravity(true);
        cameraRig.setInvisible(true);
        cameraRig.setSilent(true);

        // Saves the current camera and options before any of them are overridden; close() relies
        // on these values to undo the changes.
        previousCamera = minecraft.getCameraEntity();
        previousCameraType = minecraft.options.getCameraType();
        previousCloudStatus = minecraft.options.cloudStatus().get();
        previousRenderDistance = minecraft.options.renderDistance().get();
        previousEntityDistanceScale = minecraft.options.entityDistanceScaling().get();
        minecraft.options.renderDistance().set(Math.max(previousRenderDistance, TARGET_RENDER_DISTANCE));
        minecraft.options.entityDistanceScaling().set(Math.max(previousEntityDistanceScale,
                TARGET_ENTITY_DISTANCE_SCALE));
        minecraft.options.cloudStatus().set(CloudStatus.OFF);
        // Set before the first rig update and camera switch, so a call made during the switch
        // already sees an active session.
        active = true;

        // Snap mode copies the first placement into the previous-position fields, so the first
        // rendered frame does not interpolate from the rig's spawn point.
        updateCameraRig(minecraft, true);
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        minecraft.setCameraEntity(cameraRig);
        minecraft.gameRenderer.setRenderBlockOutline(false);
        ((GameRendererAccessor) minecraft.gameRenderer).skylance$setPostEffect(sensorMode.shader());
    }

    public void close() {
        if (!active) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientAerialAudio.INSTANCE.stopLocalWeaponLoop();
        // Must run before sessionLevel is cleared below, because restoreThermalGlow looks entities
        // up through it.
        restoreThermalGlow();
        minecraft.gameRenderer.setRenderBlockOutline(true);
        minecraft.gameRenderer.clearPostEffect();

        // If no previous camera was recorded, or it was removed (the player entity is replaced on a
        // dimension change), control falls back to the player.
        Entity restoreCamera = previousCamera != null && !previousCamera.isRemoved() ? previousCamera : minecraft.player;
        if (restoreCamera != null) {
            minecraft.setCameraEntity(restoreCamera);
        }
        // Each option is restored only if open() saved it; the -1 and null sentinels make a second
        // restore pass do nothing.
        if (previousCameraType != null) {
            minecraft.options.setCameraType(previousCameraType);
        }
        if (previousRenderDistance >= 0) {
            minecraft.options.renderDistance().set(previousRenderDistance);
        }
        if (previousEntityDistanceScale >= 0.0D) {
            minecraft.options.entityDistanceScaling().set(previousEntityDistanceScale);
        }
        if (previousCloudStatus != null) {
            minecraft.options.cloudStatus().set(previousCloudStatus);
        }

        // Rounds remaining are left as they are here; open() refills them at the start of the next
        // session.
        active = false;
        cameraRig = null;
        previousCamera = null;
        previousCameraType = null;
        previousCloudStatus = null;
        previousRenderDistance = -1;
        designatorHotbarSlot = -1;
        previousEntityDistanceScale = -1.0D;
        sessionLevel = null;
        hoveredTarget = null;
        hoveredEntityId = -1;
        candidateEntityId = -1;
        lockedEntityId = -1;
        lockAcquireTicks = 0;
        trackedVelocity = Vec3.ZERO;
        predictedIntercept = null;
        gunFireCooldown = 0;
        gunMuzzleFlashTicks = 0;
        gunReloadTicks = 0;
        cannonFireCooldown = 0;
        cannonMuzzleFlashTicks = 0;
        cannonReloadTicks = 0;
        clusterFireCooldown = 0;
        clusterMuzzleFlashTicks = 0;
        clusterReloadTicks = 0;
        clusterTriggerWasDown = false;
        heavyFireCooldown = 0;
        heavyMuzzleFlashTicks = 0;
        heavyReloadTicks = 0;
        heavyTriggerWasDown = false;
        guidedFireCooldown = 0;
        guidedMuzzleFlashTicks = 0;
        guidedReloadTicks = 0;
        guidedTriggerWasDown = false;
        hailstormFireCooldown = 0;
        hailstormMuzzleFlashTicks = 0;
        hailstormReloadTicks = 0;
        hailstormTriggerWasDown = false;
        nightveilFireCooldown = 0;
        nightveilMuzzleFlashTicks = 0;
        nightveilReloadTicks = 0;
        nightveilTriggerWasDown = false;
        empFireCooldown = 0;
        empMuzzleFlashTicks = 0;
        empReloadTicks = 0;
        empTriggerWasDown = false;
        gunTriggerHeld = false;
        gunImpactFlashTicks = 0;
        gunImpactShake = 0.0D;
        pendingHeavyBlastOrigin = null;
        pendingHeavyWaveTicks = 0;
        signalDisruptionTicks = 0;
        heavyShockShake = 0.0D;
        threatStrength = 0.0F;
        targetThreatStrength = 0.0F;
        threatJammingTicks = 0;
        linkWasJammed = false;
        incomingProjectileThreat = false;
        resetBattleDamage();
        tacticalMarkers.clear();
        reconMode = false;
        weaponGuideVisible = false;
        selectedMarkerIndex = -1;
        sensorBootTicks = 0;
        weaponInputArmed = false;
        resetScrollGesture();
    }

    public void tick() {
        if (!active) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Forces the hotbar back to the designator slot every tick, provided that slot still holds
        // the designator.
        if (player != null && designatorHotbarSlot >= 0
                && player.getInventory().getItem(designatorHotbarSlot).is(ModItems.AERIAL_DESIGNATOR.get())) {
            player.getInventory().setSelectedSlot(designatorHotbarSlot);
        }
        // Ends the session once the player is gone, the level changed, a screen opened, or neither
        // hand holds the designator.
        if (player == null || minecraft.level == null || minecraft.level != sessionLevel
                || minecraft.gui.screen() != null
                || (!player.getMainHandItem().is(ModItems.AERIAL_DESIGNATOR.get())
                && !player.getOffhandItem().is(ModItems.AERIAL_DESIGNATOR.get()))) {
            close();
            return;
        }

        // Shared countdowns for the status text, the damage report and the boot sequence, each
        // stopping at zero.
        if (statusTicks > 0) {
            statusTicks--;
        }
        if (bdaTicks > 0) {
            bdaTicks--;
        }
        if (sensorBootTicks > 0) {
            sensorBootTicks--;
        }
        suppressPlayerMovement(player);
        cameraFrameTicks++;
        // Order matters: threat scanning can drop the lock before the anchor follows it, panning
        // is skipped while the weapon guide is open, and the rig moves before the reticle ray, so
        // the ray uses this tick's view.
        tickHeavyBlastEffects();
        updateThreatAndInterference(player);
        updateLockedAnchor();
        if (!weaponGuideVisible) {
            panAnchor(minecraft);
        }
        // 0.25 degrees per tick is 5 degrees per second at 20 ticks per second, so one full orbit
        // takes 1440 ticks.
        orbitAngle += 0.25D;
        updateCameraMotion();
        updateCameraRig(minecraft, false);
        updateTargetRay(minecraft.level, player);
        // The lock update runs after the ray so that it sees this tick's hovered entity; the glow
        // update runs after the lock so that identifiedTarget is current.
        updateTargetLock();
        renderTacticalMarkers();
        updateSelectedWeapon(minecraft);
        updateThermalGlow(minecraft.level);
        if (gunImpactFlashTicks > 0) {
            gunImpactFlashTicks--;
        }
        // Impact shake decays by 32% per tick and snaps to zero below 0.01; from 1.0 that takes 12
        // ticks.
        gunImpactShake *= 0.68D;
        if (gunImpactShake < 0.01D) {
            gunImpactShake = 0.0D;
        }
    }

    public void cycleSensor() {
        if (!active) {
            return;
        }
        // Moves to the next sensor mode and applies its shader; leaving a thermal mode turns off
        // every glow this class set, though updateThermalGlow still highlights the identified
        // target on later ticks.
        sensorMode = sensorMode.next();
        ((GameRendererAccessor) Minecraft.getInstance().gameRenderer).skylance$setPostEffect(sensorMode.shader());
        setStatus("hud.skylance.status_sensor_changed", 35);
        if (!sensorMode.isThermal()) {
            restoreThermalGlow();
        }
    }

    public void toggleTargetLock() {
        if (!active) {
            return;
        }
        // With a lock held this acts as release and shows the lock-lost status; otherwise it locks
        // the hovered living entity at once, skipping the dwell time.
        if (lockedEntityId >= 0) {
            clearTargetLock(true);
            return;
        }
        if (hoveredEntityId < 0 || sessionLevel == null) {
            setStatus("hud.skylance.status_no_target", 25);
            return;
        }
        Entity entity = sessionLevel.getEntity(hoveredEntityId);
        if (entity instanceof LivingEntity living && living.isAlive()) {
            acquireTarget(living);
        }
    }

    public void toggleReconMode() {
        if (!active) {
            return;
        }
        // In recon mode updateSelectedWeapon skips all weapon handling; the trigger state is
        // cleared and the loop sound stopped here so neither lingers.
        reconMode = !reconMode;
        gunTriggerHeld = false;
        ClientAerialAudio.INSTANCE.stopLocalWeaponLoop();
        setStatus(reconMode ? "hud.skylance.status_recon_enabled" : "hud.skylance.status_recon_disabled", 30);
    }

    public void toggleControlHelp() {
        if (!active) {
            return;
        }
        controlHelpVisible = !controlHelpVisible;
        setStatus(controlHelpVisible ? "hud.skylance.status_help_shown"
                : "hud.skylance.status_help_hidden", 24);
    }

    public void toggleWeaponGuide() {
        if (!active) {
            return;
        }
        // While the guide is visible, panning and firing are off; it opens on the current weapon,
        // and disarming input means the attack key must be released before a shot after it closes.
        weaponGuideVisible = !weaponGuideVisible;
        if (weaponGuideVisible) {
            weaponGuideWeapon = selectedWeapon;
            gunTriggerHeld = false;
            weaponInputArmed = false;
            ClientAerialAudio.INSTANCE.stopLocalWeaponLoop();
        }
    }

    public void closeWeaponGuide() {
        if (!weaponGuideVisible) {
            return;
        }
        // Leaves input disarmed, so the same click that closed the guide cannot also fire.
        weaponGuideVisible = false;
        gunTriggerHeld = false;
        weaponInputArmed = false;
    }

    public void cycleWeaponGuide(int direction) {
        if (!weaponGuideVisible || direction == 0) {
            return;
        }
        int count = AerialWeapon.values().length;
        // Slots run from 1 to 8 and the step wraps: from slot 8 with any positive direction,
        // floorMod(8 - 1 + 1, 8) + 1 gives 1; from slot 1 going back, floorMod(-1, 8) + 1 gives 8.
        int slot = Math.floorMod(weaponGuideWeapon.slot() - 1 + Integer.signum(direction), count) + 1;
        weaponGuideWeapon = AerialWeapon.fromSlot(slot);
    }

    public void showWeaponGuideSlot(int slot) {
        // Slots outside 1 to 8 are ignored, and so is any call while the guide is closed.
        if (!weaponGuideVisible || slot < 1
                || slot > AerialWeapon.values().length) {
            return;
        }
        weaponGuideWeapon = AerialWeapon.fromSlot(slot);
    }

    public void addTacticalMarker() {
        if (!active) {
            return;
        }
        // A marker is placed at the reticle point, or at the anchor before any ray has run; at the
        // cap the oldest marker is dropped first.
        Vec3 position = hoveredTarget != null ? hoveredTarget : anchor;
        if (tacticalMarkers.size() >= MAX_TACTICAL_MARKERS) {
            tacticalMarkers.remove(0);
            selectedMarkerIndex = Math.max(-1, selectedMarkerIndex - 1);
        }

        // Ids keep rising within a session and restart at 1 on open; the new marker becomes the
        // selected one.
        tacticalMarkers.add(new TacticalMarker(nextMarkerId++, position));
        selectedMarkerIndex = tacticalMarkers.size() - 1;
        setStatus("hud.skylance.status_marker_added", 24);
    }

    public void cycleTacticalMarker() {
        if (!active || tacticalMarkers.isEmpty()) {
            setStatus("hud.skylance.status_no_marker", 24);
            return;
        }

        // Drops any lock silently, then moves the anchor straight to the next marker; starting
        // from -1 the first marker in the list is chosen.
        clearTargetLock(false);
        selectedMarkerIndex = (selectedMarkerIndex + 1) % tacticalMarkers.size();
        TacticalMarker marker = tacticalMarkers.get(selectedMarkerIndex);
        anchor = marker.position();
        setStatus("hud.skylance.status_marker_selected", 24);
    }

    public void clearTacticalMarkers() {
        if (!active) {
            return;
        }
        tacticalMarkers.clear();
        selectedMarkerIndex = -1;
        setStatus("hud.skylance.status_markers_cleared", 24);
    }

    public void adjustZoom(double scrollDelta) {
        if (!active || scrollDelta == 0.0D) {
            return;
        }

        // Scroll input is split into a tilt stage and a zoom stage. Example: a fresh gesture of +1
        // only tilts the target by +1.25 degrees; another +1 within 0.9 s finds the tilt stage
        // used up and zooms, cutting the radius by 7 and the height offset by 8.5. A fresh +2.5
        // tilts 1.25 degrees and zooms by 1.5 units (radius -10.5, height -12.75).
        long now = System.nanoTime();
        int direction = scrollDelta > 0.0D ? 1 : -1;
        // A pause longer than the timeout or a change of direction starts a new gesture, so
        // reversing the scroll tilts back before zooming back out.
        if (now - lastScrollNanos > SCROLL_GESTURE_TIMEOUT_NANOS || direction != scrollGestureDirection) {
            scrollGestureProgress = 0.0D;
            scrollGestureDirection = direction;
        }
        lastScrollNanos = now;

        double magnitude = Math.abs(scrollDelta);
        double angleRemaining = Math.max(0.0D, SCROLL_ANGLE_STAGE - scrollGestureProgress);
        double angleAmount = Math.min(magnitude, angleRemaining);
        if (angleAmount > 0.0D) {
            targetScrollTilt = Mth.clamp(targetScrollTilt + direction * angleAmount * SCROLL_TILT_PER_UNIT,
                    -MAX_SCROLL_TILT, MAX_SCROLL_TILT);
            scrollGestureProgress += angleAmount;
            magnitude -= angleAmount;
        }

        if (magnitude > 0.0D) {
            targetOrbitRadius = Mth.clamp(targetOrbitRadius - direction * magnitude * ZOOM_DISTANCE_PER_UNIT,
                    MIN_ORBIT_RADIUS, MAX_ORBIT_RADIUS);
            targetCameraHeightOffset = Mth.clamp(
                    targetCameraHeightOffset - direction * magnitude * ZOOM_HEIGHT_PER_UNIT,
                    MIN_ZOOM_HEIGHT_OFFSET, MAX_ZOOM_HEIGHT_OFFSET);
            scrollGestureProgress += magnitude;
        }
        setStatus("hud.skylance.status_zoom", 20);
    }

    public SensorMode sensorMode() {
        return sensorMode;
    }

    public AerialWeapon selectedWeapon() {
        return selectedWeapon;
    }

    public void selectWeaponSlot(int slot) {
        if (!active) {
            return;
        }
        AerialWeapon nextWeapon = AerialWeapon.fromSlot(slot);
        // The weapon loop sound is stopped only when switching away from the machine gun; the
        // trigger flag is cleared for every switch.
        if (selectedWeapon == AerialWeapon.MACHINE_GUN && nextWeapon != AerialWeapon.MACHINE_GUN) {
            ClientAerialAudio.INSTANCE.stopLocalWeaponLoop();
        }
        selectedWeapon = nextWeapon;
        gunTriggerHeld = false;
        setStatus(switch (selectedWeapon) {
            case MACHINE_GUN -> "hud.skylance.status_weapon_m134";
            case AUTOCANNON_40MM -> "hud.skylance.status_weapon_40mm";
            case CLUSTER_MISSILE -> "hud.skylance.status_weapon_cluster";
            case EARTHSHAKER -> "hud.skylance.status_weapon_earthshaker";
            case GUIDED_MISSILE -> "hud.skylance.status_weapon_guided";
            case HAILSTORM -> "hud.skylance.status_weapon_hailstorm";
            case NIGHTVEIL -> "hud.skylance.status_weapon_nightveil";
            case ARC_EMP -> "hud.skylance.status_weapon_emp";
        }, 35);
    }

    public double orbitAngle() {
        return orbitAngle;
    }

    public double orbitRadius() {
        return orbitRadius;
    }

    public boolean isGunFiring() {
        return gunTriggerHeld;
    }

    /**
     * These gun-named getters report on whichever weapon is selected, so the HUD shows that
     * weapon's flash, magazine and reload.
     */
    public boolean hasGunMuzzleFlash() {
        return switch (selectedWeapon) {
            case MACHINE_GUN -> gunMuzzleFlashTicks > 0;
            case AUTOCANNON_40MM -> cannonMuzzleFlashTicks > 0;
            case CLUSTER_MISSILE -> clusterMuzzleFlashTicks > 0;
            case EARTHSHAKER -> heavyMuzzleFlashTicks > 0;
            case GUIDED_MISSILE -> guidedMuzzleFlashTicks > 0;
            case HAILSTORM -> hailstormMuzzleFlashTicks > 0;
            case NIGHTVEIL -> nightveilMuzzleFlashTicks > 0;
            case ARC_EMP -> empMuzzleFlashTicks > 0;
        };
    }

    public int gunRoundsRemaining() {
        return switch (selectedWeapon) {
            case MACHINE_GUN -> gunRoundsRemaining;
            case AUTOCANNON_40MM -> cannonRoundsRemaining;
            case CLUSTER_MISSILE -> clusterRoundsRemaining;
            case EARTHSHAKER -> heavyRoundsRemaining;
            case GUIDED_MISSILE -> guidedRoundsRemaining;
            case HAILSTORM -> hailstormRoundsRemaining;
            case NIGHTVEIL -> nightveilRoundsRemaining;
            case ARC_EMP -> empRoundsRemaining;
        };
    }

    public int gunReloadTicks() {
        return switch (selectedWeapon) {
            case MACHINE_GUN -> gunReloadTicks;
            case AUTOCANNON_40MM -> cannonReloadTicks;
            case CLUSTER_MISSILE -> clusterReloadTicks;
            case EARTHSHAKER -> heavyReloadTicks;
            case GUIDED_MISSILE -> guidedReloadTicks;
            case HAILSTORM -> hailstormReloadTicks;
            case NIGHTVEIL -> nightveilReloadTicks;
            case ARC_EMP -> empReloadTicks;
        };
    }

    public int gunImpactFlashTicks() {
        return gunImpactFlashTicks;
    }

    public int gunImpactSequence() {
        return gunImpactSequence;
    }

    public int gunImpactScale() {
        return gunImpactScale;
    }

    public boolean isGunReloading() {
        return gunReloadTicks() > 0;
    }

    /**
     * Takes the server's ammo state for one weapon, clamped to that weapon's limits; a slot
     * matching no weapon changes nothing.
     */
    public void acceptGunState(int weaponSlot, int roundsRemaining, int reloadTicks) {
        if (weaponSlot == AerialWeapon.MACHINE_GUN.slot()) {
            gunRoundsRemaining = Mth.clamp(roundsRemaining, 0, GUN_MAGAZINE_SIZE);
            gunReloadTicks = Mth.clamp(reloadTicks, 0, GUN_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.AUTOCANNON_40MM.slot()) {
            cannonRoundsRemaining = Mth.clamp(roundsRemaining, 0, CANNON_MAGAZINE_SIZE);
            cannonReloadTicks = Mth.clamp(reloadTicks, 0, CANNON_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.CLUSTER_MISSILE.slot()) {
            clusterRoundsRemaining = Mth.clamp(roundsRemaining, 0, CLUSTER_MAGAZINE_SIZE);
            clusterReloadTicks = Mth.clamp(reloadTicks, 0, CLUSTER_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.EARTHSHAKER.slot()) {
            heavyRoundsRemaining = Mth.clamp(roundsRemaining, 0, HEAVY_MAGAZINE_SIZE);
            heavyReloadTicks = Mth.clamp(reloadTicks, 0, HEAVY_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.GUIDED_MISSILE.slot()) {
            guidedRoundsRemaining = Mth.clamp(roundsRemaining, 0, GUIDED_MAGAZINE_SIZE);
            guidedReloadTicks = Mth.clamp(reloadTicks, 0, GUIDED_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.HAILSTORM.slot()) {
            hailstormRoundsRemaining = Mth.clamp(roundsRemaining, 0, HAILSTORM_MAGAZINE_SIZE);
            hailstormReloadTicks = Mth.clamp(reloadTicks, 0, HAILSTORM_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.NIGHTVEIL.slot()) {
            nightveilRoundsRemaining = Mth.clamp(roundsRemaining, 0, NIGHTVEIL_MAGAZINE_SIZE);
            nightveilReloadTicks = Mth.clamp(reloadTicks, 0, NIGHTVEIL_RELOAD_DURATION_TICKS);
        } else if (weaponSlot == AerialWeapon.ARC_EMP.slot()) {
            empRoundsRemaining = Mth.clamp(roundsRemaining, 0, EMP_MAGAZINE_SIZE);
            empReloadTicks = Mth.clamp(reloadTicks, 0, EMP_RELOAD_DURATION_TICKS);
        }
    }

    public void acceptGunImpact(int weaponSlot, double x, double y, double z) {
        if (!active || sessionLevel == null) {
            return;
        }

        boolean cannonImpact = weaponSlot == AerialWeapon.AUTOCANNON_40MM.slot();
        boolean clusterImpact = weaponSlot == AerialWeapon.CLUSTER_MISSILE.slot();
        boolean guidedImpact = weaponSlot == AerialWeapon.GUIDED_MISSILE.slot();
        boolean hailstormImpact = weaponSlot == AerialWeapon.HAILSTORM.slot();
        boolean nightveilImpact = weaponSlot == AerialWeapon.NIGHTVEIL.slot();
        boolean empImpact = weaponSlot == AerialWeapon.ARC_EMP.slot();
        // Guided missiles and EMP give scale 3 and a 12-tick flash; the machine gun matches none
        // of the flags and gets scale 1, a 6-tick flash and +0.34 shake. Shake is capped at 1, so
        // a guided hit (+0.92) nearly reaches the cap alone.
        gunImpactScale = empImpact || guidedImpact ? 3 : nightveilImpact || cannonImpact || clusterImpact ? 2 : 1;
        gunImpactFlashTicks = empImpact || guidedImpact ? 12 : cannonImpact ? 9
                : clusterImpact || nightveilImpact ? 7 : GUN_IMPACT_FLASH_TICKS;
        gunImpactSequence++;
        gunImpactShake = Math.min(1.0D, gunImpactShake + (empImpact ? 0.26D
                : nightveilImpact ? 0.08D : guidedImpact ? 0.92D : cannonImpact ? 0.78D
                : clusterImpact ? 0.30D : hailstormImpact ? 0.10D : 0.34D));

        // Nightveil and EMP impacts draw only their own particle rings and return, skipping the
        // shared flash and explosions below.
        if (nightveilImpact) {
            for (int index = 0; index < 32; index++) {
                double angle = index * Math.PI * 2.0D / 32.0D;
                double radius = 1.2D + (index % 7) * 0.72D;
                sessionLevel.addAlwaysVisibleParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, true,
                        x + Math.cos(angle) * radius, y + 0.20D + (index % 5) * 0.28D,
                        z + Math.sin(angle) * radius, 0.0D, 0.012D, 0.0D);
            }
            return;
        }

        if (empImpact) {
            sessionLevel.addAlwaysVisibleParticle(ModParticles.WHITE_FLASH, true, x, y + 0.25D, z,
                    0.0D, 0.0D, 0.0D);
            for (int index = 0; index < 48; index++) {
                double angle = index * Math.PI * 2.0D / 48.0D;
                double radius = 1.0D + (index % 8) * 0.62D;
                sessionLevel.addAlwaysVisibleParticle(ParticleTypes.ELECTRIC_SPARK, true,
                        x + Math.cos(angle) * radius, y + 0.18D + (index % 4) * 0.22D,
                        z + Math.sin(angle) * radius,
                        Math.cos(angle) * 0.08D, 0.02D, Math.sin(angle) * 0.08D);
            }
            return;
        }

        sessionLevel.addAlwaysVisibleParticle(ModParticles.WHITE_FLASH, true, x, y + 0.18D, z,
                0.0D, 0.0D, 0.0D);
        int localExplosionCount = guidedImpact ? 11 : cannonImpact ? 7 : clusterImpact ? 5
                : hailstormImpact ? 3 : 3;
        double localRadius = guidedImpact ? 1.65D : cannonImpact ? 0.90D : clusterImpact ? 0.62D
                : hailstormImpact ? 0.46D : 0.38D;
        for (int i = 0; i < localExplosionCount; i++) {
            // The angle steps by a third of a turn, so explosions fall on three points that rise
            // 0.09 blocks each; for a guided hit's 11 explosions each point is reused three or
            // four times. Adding gunImpactSequence * 1.73 rotates the pattern between impacts.
            double angle = gunImpactSequence * 1.73D + i * Math.PI * 2.0D / 3.0D;
            sessionLevel.addAlwaysVisibleParticle(ParticleTypes.EXPLOSION, true,
                    x + Math.cos(angle) * localRadius, y + 0.15D + i * 0.09D,
                    z + Math.sin(angle) * localRadius, 0.0D, 0.0D, 0.0D);
        }
    }

    public void acceptClusterBurst(Vec3 burst) {
        if (!active || sessionLevel == null) {
            return;
        }
        // Starts a fan of 18 END_ROD particles from the burst point, moving outward and slightly
        // downward.
        gunImpactSequence++;
        gunImpactFlashTicks = 5;
        gunImpactScale = 2;
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.20D);
        sessionLevel.addAlwaysVisibleParticle(ModParticles.WHITE_FLASH, true, burst.x, burst.y, burst.z,
                0.0D, 0.0D, 0.0D);
        for (int i = 0; i < 18; i++) {
            double angle = i * Math.PI * 2.0D / 18.0D;
            sessionLevel.addAlwaysVisibleParticle(ParticleTypes.END_ROD, true, burst.x, burst.y, burst.z,
                    Math.cos(angle) * 0.28D, -0.08D - (i % 3) * 0.035D,
                    Math.sin(angle) * 0.28D);
        }
    }

    public void acceptHeavyBlast(Vec3 blast) {
        if (!active || sessionLevel == null) {
            return;
        }
        // The flash and explosions show at once, but the origin is stored so tickHeavyBlastEffects
        // can start the shockwave disruption when the wave reaches the camera.
        pendingHeavyBlastOrigin = blast;
        pendingHeavyWaveTicks = 0;
        gunImpactSequence++;
        gunImpactFlashTicks = 16;
        gunImpactScale = 4;
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.18D);
        sessionLevel.addAlwaysVisibleParticle(ModParticles.WHITE_FLASH, true, blast.x,
                blast.y + 0.45D, blast.z, 0.0D, 0.0D, 0.0D);
        for (int index = 0; index < 16; index++) {
            double angle = index * Math.PI * 2.0D / 16.0D;
            double radius = 1.2D + (index % 4) * 0.72D;
            sessionLevel.addAlwaysVisibleParticle(
                    ParticleTypes.EXPLOSION, true, blast.x + Math.cos(angle) * radius,
                    blast.y + 0.25D + (index % 5) * 0.42D, blast.z + Math.sin(angle) * radius,
                    0.0D, 0.0D, 0.0D);
        }
    }

    public float signalDisruptionStrength() {
        float shockwave = 0.0F;
        // Rises over the first 4 ticks, then fades over the last 40 of the 44, with a sine flicker
        // between 0.8 and 1. Example: on the first tick, attack is 0.25 and decay is 44 / 40 =
        // 1.1, so the strength is 0.25 times the flicker. The result is the stronger of this and
        // any active jamming.
        if (signalDisruptionTicks > 0) {
            int elapsed = SIGNAL_DISRUPTION_DURATION_TICKS - signalDisruptionTicks;
            float attack = Math.min(1.0F, (elapsed + 1) / 4.0F);
            float decay = signalDisruptionTicks / 40.0F;
            float pulse = 0.80F + 0.20F * (float) Math.sin(
                    (cameraFrameTicks + signalDisruptionSequence) * 2.1D);
            shockwave = Mth.clamp(Math.min(attack, decay) * pulse, 0.0F, 1.0F);
        }
        return Math.max(shockwave, threatJammingStrength());
    }

    public float threatStrength() {
        return threatStrength;
    }

    public int linkQuality() {
        float interference = threatJammingStrength();
        // Full interference of 1.0 gives a link quality of 18, and none gives 100; the jamming
        // check drops a lock once quality rounds below 25, which needs interference above about
        // 0.92.
        return Mth.clamp(Math.round(100.0F - interference * 82.0F), 3, 100);
    }

    public String threatLabel() {
        // Threshold labels for the smoothed threat: 0.82 and up, 0.52 and up, 0.20 and up, and
        // below.
        if (threatStrength >= 0.82F) {
            return "CRITICAL";
        }
        if (threatStrength >= 0.52F) {
            return "LOCK";
        }
        if (threatStrength >= 0.20F) {
            return "WATCH";
        }
        return "CLEAR";
    }

    public boolean isReconMode() {
        return reconMode;
    }

    public boolean isControlHelpVisible() {
        return controlHelpVisible;
    }

    public boolean isWeaponGuideVisible() {
        return weaponGuideVisible;
    }

    public AerialWeapon weaponGuideWeapon() {
        return weaponGuideWeapon;
    }

    public boolean isSensorBooting() {
        return sensorBootTicks > 0;
    }

    public boolean isBootHudVisible() {
        return sensorBootElapsedTicks() >= SENSOR_BOOT_HUD_DELAY_TICKS;
    }

    /**
     * Counts up from 0 at open to 58; once booting ends it stays at 58, so progress reads 1 and
     * the boot HUD counts as visible.
     */
    public int sensorBootElapsedTicks() {
        return SENSOR_BOOT_DURATION_TICKS - sensorBootTicks;
    }

    public float sensorBootProgress() {
        return Mth.clamp(sensorBootElapsedTicks() / (float) SENSOR_BOOT_DURATION_TICKS, 0.0F, 1.0F);
    }

    public float sensorBootInterferenceStrength() {
        if (!isSensorBooting()) {
            return 0.0F;
        }

        int elapsed = sensorBootElapsedTicks();
        // For the first 10 ticks noise climbs linearly from 0.18 to 0.495; after that it falls
        // from 1 at tick 10 to 0 at tick 58, with a flicker between 0.78 and 1 seeded by the boot
        // sequence.
        if (elapsed < 10) {
            return 0.18F + elapsed * 0.035F;
        }
        float decay = 1.0F - (elapsed - 10) / 48.0F;
        float pulse = 0.78F + 0.22F * (float) Math.sin((elapsed + sensorBootSequence * 7) * 2.37D);
        return Mth.clamp(decay * pulse, 0.0F, 1.0F);
    }

    public List<TacticalMarker> tacticalMarkers() {
        // Returns an unmodifiable copy, so callers cannot change the session's marker list.
        return List.copyOf(tacticalMarkers);
    }

    public int selectedMarkerId() {
        // Returns -1 when no marker is selected or the index no longer fits the list.
        if (selectedMarkerIndex < 0 || selectedMarkerIndex >= tacticalMarkers.size()) {
            return -1;
        }
        return tacticalMarkers.get(selectedMarkerIndex).id();
    }

    /**
     * These readouts measure from the camera eye to the reticle point and return 0 when either is
     * missing.
     */
    public double targetSlantRange() {
        Vec3 target = displayTarget();
        return target == null || cameraRig == null ? 0.0D
                : cameraRig.getEyePosition().distanceTo(target);
    }

    public double targetGroundRange() {
        Vec3 target = displayTarget();
        if (target == null || cameraRig == null) {
            return 0.0D;
        }
        Vec3 delta = target.subtract(cameraRig.getEyePosition());
        return Math.sqrt(delta.x * delta.x + delta.z * delta.z);
    }

    public double targetBearing() {
        Vec3 target = displayTarget();
        if (target == null || cameraRig == null) {
            return 0.0D;
        }
        Vec3 delta = target.subtract(cameraRig.getEyePosition());
        // Bearing 0 points along +Z and 90 along +X: a target 10 blocks away along +X gives
        // atan2(10, 0) = 90 degrees, and adding 360 before the modulo keeps the result between 0
        // and 360.
        return (Math.toDegrees(Math.atan2(delta.x, delta.z)) + 360.0D) % 360.0D;
    }

    public double targetElevation() {
        Vec3 target = displayTarget();
        // The absolute y coordinate of the reticle point, not an angle.
        return target == null ? 0.0D : target.y;
    }

    public void acceptBattleDamage(int weaponSlot, int affectedEntities, int destroyedEntities,
                                   int terrainBlocks, float effectRadius, Vec3 impact) {
        if (!active) {
            return;
        }

        // Reports are merged while the previous one is still showing, from the same weapon, and
        // within 42 blocks of its last impact; otherwise the counts start over.
        boolean aggregate = bdaTicks > 0 && bdaWeaponSlot == weaponSlot && bdaImpact != null
                && bdaImpact.distanceToSqr(impact) <= 42.0D * 42.0D;
        if (!aggregate) {
            bdaWeaponSlot = weaponSlot;
            bdaAffectedEntities = 0;
            bdaDestroyedEntities = 0;
            bdaTerrainBlocks = 0;
            bdaEffectRadius = 0.0F;
        }
        // Negative counts are treated as zero, the radius keeps its largest value, and every
        // report restarts the display timer.
        bdaAffectedEntities += Math.max(0, affectedEntities);
        bdaDestroyedEntities += Math.max(0, destroyedEntities);
        bdaTerrainBlocks += Math.max(0, terrainBlocks);
        bdaEffectRadius = Math.max(bdaEffectRadius, effectRadius);
        bdaImpact = impact;
        bdaTicks = BDA_DISPLAY_TICKS;
    }

    public boolean hasBattleDamageReport() {
        return bdaTicks > 0 && bdaImpact != null;
    }

    public int bdaWeaponSlot() {
        return bdaWeaponSlot;
    }

    public int bdaAffectedEntities() {
        return bdaAffectedEntities;
    }

    public int bdaDestroyedEntities() {
        return bdaDestroyedEntities;
    }

    public int bdaTerrainBlocks() {
        return bdaTerrainBlocks;
    }

    public float bdaEffectRadius() {
        return bdaEffectRadius;
    }

    public Vec3 bdaImpact() {
        return bdaImpact;
    }

    public int signalDisruptionSequence() {
        return signalDisruptionSequence;
    }

    public int signalFrame() {
        return cameraFrameTicks;
    }

    public Vec3 displayTarget() {
        return hoveredTarget;
    }

    public boolean isEntityUnderReticle() {
        return hoveredEntityId >= 0;
    }

    public boolean hasTargetLock() {
        return lockedEntityId >= 0;
    }

    public LivingEntity identifiedTarget() {
        if (sessionLevel == null) {
            return null;
        }
        // A live lock wins over the hovered entity; a dead or missing entity yields null.
        int entityId = lockedEntityId >= 0 ? lockedEntityId : hoveredEntityId;
        Entity entity = entityId < 0 ? null : sessionLevel.getEntity(entityId);
        return entity instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    public float targetLockProgress() {
        // Example: 7 dwell ticks out of 14 gives 0.5; any lock reads as 1.
        return hasTargetLock() ? 1.0F : Mth.clamp(lockAcquireTicks / (float) LOCK_ACQUIRE_TICKS, 0.0F, 1.0F);
    }

    public Vec3 predictedIntercept() {
        return predictedIntercept;
    }

    public double trackedTargetSpeed() {
        // Horizontal velocity per tick times 20 ticks per second gives blocks per second.
        return trackedVelocity.horizontalDistance() * 20.0D;
    }

    public boolean shouldRenderThermalBody(LivingEntity entity) {
        if (!active || !sensorMode.isThermal() || entity == cameraRig || !entity.isAlive()) {
            return false;
        }
        Vec3 position = entity.getBoundingBox().getCenter();
        // Uses the same anchor-centred box as updateThermalGlow, tested axis by axis against the
        // entity's bounding-box centre.
        return Math.abs(position.x - anchor.x) <= THERMAL_HORIZONTAL_RANGE
                && Math.abs(position.z - anchor.z) <= THERMAL_HORIZONTAL_RANGE
                && Math.abs(position.y - anchor.y) <= THERMAL_VERTICAL_RANGE;
    }

    public String statusKey() {
        // Once the status timer runs out, the default tracking key is shown.
        return statusTicks > 0 ? statusKey : "hud.skylance.status_tracking";
    }

    public String formattedCoordinates() {
        Vec3 target = displayTarget();
        if (target == null) {
            return "X ---  Y ---  Z ---";
        }
        // Locale.ROOT keeps the decimal point the same under any system locale.
        return String.format(Locale.ROOT, "X %.1f  Y %.1f  Z %.1f", target.x, target.y, target.z);
    }

    private Vec3 acquireInitialAnchor(LocalPlayer player, ClientLevel level) {
        HitResult hit = player.pick(ACQUISITION_RANGE, 1.0F, false);
        if (hit.getType() == HitResult.Type.BLOCK) {
            return hit.getLocation();
        }

        // Without a block hit, the anchor falls 48 blocks along the look direction; if that
        // column's chunk is loaded it snaps to the column centre at the motion-blocking surface
        // height, and otherwise the raw point in the air is used.
        Vec3 fallback = player.getEyePosition().add(player.getViewVector(1.0F).scale(48.0D));
        int x = Mth.floor(fallback.x);
        int z = Mth.floor(fallback.z);
        if (level.hasChunk(x >> 4, z >> 4)) {
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            return new Vec3(x + 0.5D, y, z + 0.5D);
        }
        return fallback;
    }

    private void updateSelectedWeapon(Minecraft minecraft) {
        // Timers tick before any early return, so reloads and cooldowns go on in recon mode,
        // during boot and while the guide is open.
        tickWeaponTimers();
        if (reconMode || isSensorBooting() || weaponGuideVisible) {
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.stopLocalWeaponLoop();
            weaponInputArmed = false;
            return;
        }
        // After a disabled state the attack key must be seen released once before the selected
        // weapon's handler runs again.
        if (!weaponInputArmed) {
            if (minecraft.options.keyAttack.isDown()) {
                gunTriggerHeld = false;
                return;
            }
            weaponInputArmed = true;
        }
        switch (selectedWeapon) {
            case MACHINE_GUN -> updateMachineGun(minecraft);
            case AUTOCANNON_40MM -> updateAutocannon(minecraft);
            case CLUSTER_MISSILE -> updateClusterMissile(minecraft);
            case EARTHSHAKER -> updateEarthshaker(minecraft);
            case GUIDED_MISSILE -> updateGuidedMissile(minecraft);
            case HAILSTORM -> updateHailstorm(minecraft);
            case NIGHTVEIL -> updateNightveil(minecraft);
            case ARC_EMP -> updateEmp(minecraft);
        }
    }

    private void tickWeaponTimers() {
        if (gunFireCooldown > 0) {
            gunFireCooldown--;
        }
        if (gunMuzzleFlashTicks > 0) {
            gunMuzzleFlashTicks--;
        }
        // The pre-decrement fires the refill only on the tick the reload counts from 1 to 0; the
        // same pattern repeats for each weapon below.
        if (gunReloadTicks > 0 && --gunReloadTicks == 0) {
            gunRoundsRemaining = GUN_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (cannonFireCooldown > 0) {
            cannonFireCooldown--;
        }
        if (cannonMuzzleFlashTicks > 0) {
            cannonMuzzleFlashTicks--;
        }
        if (cannonReloadTicks > 0 && --cannonReloadTicks == 0) {
            cannonRoundsRemaining = CANNON_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (clusterFireCooldown > 0) {
            clusterFireCooldown--;
        }
        if (clusterMuzzleFlashTicks > 0) {
            clusterMuzzleFlashTicks--;
        }
        if (clusterReloadTicks > 0 && --clusterReloadTicks == 0) {
            clusterRoundsRemaining = CLUSTER_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (heavyFireCooldown > 0) {
            heavyFireCooldown--;
        }
        if (heavyMuzzleFlashTicks > 0) {
            heavyMuzzleFlashTicks--;
        }
        if (heavyReloadTicks > 0 && --heavyReloadTicks == 0) {
            heavyRoundsRemaining = HEAVY_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (guidedFireCooldown > 0) {
            guidedFireCooldown--;
        }
        if (guidedMuzzleFlashTicks > 0) {
            guidedMuzzleFlashTicks--;
        }
        if (guidedReloadTicks > 0 && --guidedReloadTicks == 0) {
            guidedRoundsRemaining = GUIDED_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (hailstormFireCooldown > 0) {
            hailstormFireCooldown--;
        }
        if (hailstormMuzzleFlashTicks > 0) {
            hailstormMuzzleFlashTicks--;
        }
        if (hailstormReloadTicks > 0 && --hailstormReloadTicks == 0) {
            hailstormRoundsRemaining = HAILSTORM_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (nightveilFireCooldown > 0) {
            nightveilFireCooldown--;
        }
        if (nightveilMuzzleFlashTicks > 0) {
            nightveilMuzzleFlashTicks--;
        }
        if (nightveilReloadTicks > 0 && --nightveilReloadTicks == 0) {
            nightveilRoundsRemaining = NIGHTVEIL_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }

        if (empFireCooldown > 0) {
            empFireCooldown--;
        }
        if (empMuzzleFlashTicks > 0) {
            empMuzzleFlashTicks--;
        }
        if (empReloadTicks > 0 && --empReloadTicks == 0) {
            empRoundsRemaining = EMP_MAGAZINE_SIZE;
            ClientAerialAudio.INSTANCE.playReloadComplete();
        }
    }

    private void updateMachineGun(Minecraft minecraft) {
        // Fully automatic: while the trigger is held, a round goes every 2 ticks, so the 120-round
        // magazine empties in about 240 ticks and then needs 50 ticks to reload.
        gunTriggerHeld = minecraft.options.keyAttack.isDown()
                && gunReloadTicks == 0 && gunRoundsRemaining > 0;

        if (gunTriggerHeld && gunFireCooldown <= 0 && cameraRig != null) {
            fireSelectedWeapon();
            gunImpactShake = Math.min(1.0D, gunImpactShake + 0.09D);
            gunFireCooldown = GUN_FIRE_INTERVAL_TICKS;
            gunMuzzleFlashTicks = 2;
            gunRoundsRemaining--;
            // The last round starts the reload and releases the trigger flag; tickWeaponTimers
            // refills the magazine when the reload ends.
            if (gunRoundsRemaining == 0) {
                gunReloadTicks = GUN_RELOAD_DURATION_TICKS;
                gunTriggerHeld = false;
                ClientAerialAudio.INSTANCE.playReloadStart();
            }
            setStatus("hud.skylance.status_gun_firing", 5);
        }
    }

    private void updateAutocannon(Minecraft minecraft) {
        // Also automatic while held, one shot every 10 ticks, so a full magazine of 12 lasts about
        // 110 ticks before a 60-tick reload.
        gunTriggerHeld = minecraft.options.keyAttack.isDown()
                && cannonReloadTicks == 0 && cannonRoundsRemaining > 0;

        if (gunTriggerHeld && cannonFireCooldown <= 0 && cameraRig != null) {
            fireSelectedWeapon();
            gunImpactShake = Math.min(1.0D, gunImpactShake + 0.22D);
            cannonFireCooldown = CANNON_FIRE_INTERVAL_TICKS;
            cannonMuzzleFlashTicks = 4;
            cannonRoundsRemaining--;
            if (cannonRoundsRemaining == 0) {
                cannonReloadTicks = CANNON_RELOAD_DURATION_TICKS;
                gunTriggerHeld = false;
                ClientAerialAudio.INSTANCE.playReloadStart();
            }
            setStatus("hud.skylance.status_cannon_firing", 8);
        }
    }

    private void updateClusterMissile(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && clusterReloadTicks == 0 && clusterRoundsRemaining > 0;
        // Fires on the press edge only. A press during cooldown still sets the flag, so that press
        // is used up, and the key must be released and pressed again once the cooldown ends.
        if (!gunTriggerHeld || clusterTriggerWasDown || clusterFireCooldown > 0 || cameraRig == null) {
            clusterTriggerWasDown = triggerDown;
            return;
        }

        clusterTriggerWasDown = true;
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.16D);
        clusterFireCooldown = CLUSTER_FIRE_INTERVAL_TICKS;
        clusterMuzzleFlashTicks = 5;
        clusterRoundsRemaining--;
        if (clusterRoundsRemaining == 0) {
            clusterReloadTicks = CLUSTER_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus("hud.skylance.status_cluster_launched", 22);
    }

    private void updateEarthshaker(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && heavyReloadTicks == 0 && heavyRoundsRemaining > 0;
        if (!gunTriggerHeld || heavyTriggerWasDown || heavyFireCooldown > 0 || cameraRig == null) {
            heavyTriggerWasDown = triggerDown;
            return;
        }

        heavyTriggerWasDown = true;
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.28D);
        // With a one-round magazine every shot starts the 240-tick reload, which outlasts the
        // 80-tick cooldown.
        heavyFireCooldown = HEAVY_FIRE_INTERVAL_TICKS;
        heavyMuzzleFlashTicks = 7;
        heavyRoundsRemaining--;
        if (heavyRoundsRemaining == 0) {
            heavyReloadTicks = HEAVY_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus("hud.skylance.status_earthshaker_launched", 30);
    }

    private void updateGuidedMissile(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && guidedReloadTicks == 0 && guidedRoundsRemaining > 0;
        if (!gunTriggerHeld || guidedTriggerWasDown || guidedFireCooldown > 0 || cameraRig == null) {
            guidedTriggerWasDown = triggerDown;
            return;
        }

        guidedTriggerWasDown = true;
        // The lock, if any, goes out with the request through fireSelectedWeapon, and the status
        // text shows whether the missile was launched at a lock.
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.18D);
        guidedFireCooldown = GUIDED_FIRE_INTERVAL_TICKS;
        guidedMuzzleFlashTicks = 6;
        guidedRoundsRemaining--;
        if (guidedRoundsRemaining == 0) {
            guidedReloadTicks = GUIDED_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus(hasTargetLock() ? "hud.skylance.status_guided_tracking"
                : "hud.skylance.status_guided_launched", 30);
    }

    private void updateHailstorm(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && hailstormReloadTicks == 0 && hailstormRoundsRemaining > 0;
        if (!gunTriggerHeld || hailstormTriggerWasDown || hailstormFireCooldown > 0 || cameraRig == null) {
            hailstormTriggerWasDown = triggerDown;
            return;
        }

        // Same press-edge firing, with a 28-tick gap and three rounds before a 90-tick reload.
        hailstormTriggerWasDown = true;
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.22D);
        hailstormFireCooldown = HAILSTORM_FIRE_INTERVAL_TICKS;
        hailstormMuzzleFlashTicks = 7;
        hailstormRoundsRemaining--;
        if (hailstormRoundsRemaining == 0) {
            hailstormReloadTicks = HAILSTORM_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus("hud.skylance.status_hailstorm_launched", 28);
    }

    private void updateNightveil(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && nightveilReloadTicks == 0 && nightveilRoundsRemaining > 0;
        if (!gunTriggerHeld || nightveilTriggerWasDown || nightveilFireCooldown > 0 || cameraRig == null) {
            nightveilTriggerWasDown = triggerDown;
            return;
        }

        // Same press-edge firing; nightveil adds the least shake of the launchers.
        nightveilTriggerWasDown = true;
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.10D);
        nightveilFireCooldown = NIGHTVEIL_FIRE_INTERVAL_TICKS;
        nightveilMuzzleFlashTicks = 5;
        nightveilRoundsRemaining--;
        if (nightveilRoundsRemaining == 0) {
            nightveilReloadTicks = NIGHTVEIL_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus("hud.skylance.status_nightveil_launched", 28);
    }

    private void updateEmp(Minecraft minecraft) {
        boolean triggerDown = minecraft.options.keyAttack.isDown();
        gunTriggerHeld = triggerDown && empReloadTicks == 0 && empRoundsRemaining > 0;
        if (!gunTriggerHeld || empTriggerWasDown || empFireCooldown > 0 || cameraRig == null) {
            empTriggerWasDown = triggerDown;
            return;
        }

        // Same press-edge firing, with a 60-tick gap and two rounds before a 140-tick reload.
        empTriggerWasDown = true;
        fireSelectedWeapon();
        gunImpactShake = Math.min(1.0D, gunImpactShake + 0.20D);
        empFireCooldown = EMP_FIRE_INTERVAL_TICKS;
        empMuzzleFlashTicks = 8;
        empRoundsRemaining--;
        if (empRoundsRemaining == 0) {
            empReloadTicks = EMP_RELOAD_DURATION_TICKS;
            gunTriggerHeld = false;
            ClientAerialAudio.INSTANCE.playReloadStart();
        }
        setStatus("hud.skylance.status_emp_launched", 30);
    }

    private void tickHeavyBlastEffects() {
        if (pendingHeavyBlastOrigin != null && cameraRig != null) {
            pendingHeavyWaveTicks++;
            // The wave grows 4 blocks per tick. Example: with the camera 60 blocks from the blast
            // it arrives on tick 15; it arrives by tick 38 at the latest, whatever the distance.
            double waveRadius = pendingHeavyWaveTicks * 4.0F;
            double listenerDistance = cameraRig.getEyePosition().distanceTo(pendingHeavyBlastOrigin);
            if (waveRadius >= listenerDistance || pendingHeavyWaveTicks >= 38) {
                pendingHeavyBlastOrigin = null;
                pendingHeavyWaveTicks = 0;
                signalDisruptionTicks = SIGNAL_DISRUPTION_DURATION_TICKS;
                signalDisruptionSequence++;
                // Heavy shake starts at 2.85 and decays by 13% per tick, reaching the 0.015
                // cut-off after about 38 ticks.
                heavyShockShake = 2.85D;
                gunImpactSequence++;
                gunImpactFlashTicks = 12;
                gunImpactScale = 4;
                setStatus("hud.skylance.status_shockwave", 44);
            }
        }

        if (signalDisruptionTicks > 0) {
            signalDisruptionTicks--;
        }
        heavyShockShake *= 0.87D;
        if (heavyShockShake < 0.015D) {
            heavyShockShake = 0.0D;
        }
    }

    private void updateThreatAndInterference(LocalPlayer player) {
        if (sessionLevel == null) {
            return;
        }

        if (cameraFrameTicks % THREAT_SCAN_INTERVAL_TICKS == 0) {
            // The box is centred on the anchor, not on the player, so threats are measured around
            // where the camera is looking.
            AABB scanArea = AABB.ofSize(anchor, THREAT_SCAN_RADIUS * 2.0D, 192.0D,
                    THREAT_SCAN_RADIUS * 2.0D);
            float score = 0.0F;
            incomingProjectileThreat = false;

            for (LivingEntity living : sessionLevel.getEntitiesOfClass(LivingEntity.class, scanArea,
                    entity -> entity.isAlive() && entity instanceof Enemy)) {
                // Each living Enemy adds 0.12 at the edge of the scan radius, rising to 0.42 at
                // the anchor; one 36 blocks away adds 0.12 + 0.30 * 0.5 = 0.27.
                double distance = living.getBoundingBox().getCenter().distanceTo(anchor);
                score += (float) (0.12D + 0.30D * Math.max(0.0D, 1.0D - distance / THREAT_SCAN_RADIUS));
            }

            for (Projectile projectile : sessionLevel.getEntitiesOfClass(Projectile.class, scanArea,
                    projectile -> projectile.isAlive() && projectile.getOwner() != player)) {
                // Adds 0.42 for each live projectile not owned by the player whose motion has a
                // positive dot product with the direction to the anchor.
                Vec3 towardAnchor = anchor.subtract(projectile.position());
                if (projectile.getDeltaMovement().dot(towardAnchor) > 0.0D) {
                    score += 0.42F;
                    incomingProjectileThreat = true;
                }
            }

            targetThreatStrength = Mth.clamp(score, 0.0F, 1.0F);
            // Scans happen on multiples of 10 and both cycles are multiples of 10, so jamming can
            // start only on frames that are exact multiples of 180 (critical threat) or 260.
            int cycle = targetThreatStrength >= 0.82F ? 180 : 260;
            if (incomingProjectileThreat && threatJammingTicks <= 0 && cameraFrameTicks % cycle < 10) {
                threatJammingTicks = JAMMING_DURATION_TICKS;
                linkWasJammed = true;
                signalDisruptionSequence++;
                setStatus("hud.skylance.status_signal_jammed", 28);
            }
        }

        // The shown threat closes 12% of the gap to the scanned value each tick, so a change takes
        // several scans' worth of ticks to settle.
        threatStrength += (targetThreatStrength - threatStrength) * 0.12F;
        if (threatJammingTicks > 0) {
            threatJammingTicks--;
            // During jamming a lock is dropped without a status once the link quality falls below
            // 25.
            if (linkQuality() < 25 && lockedEntityId >= 0) {
                clearTargetLock(false);
            }
        } else if (linkWasJammed) {
            linkWasJammed = false;
            setStatus("hud.skylance.status_link_restored", 24);
        }
    }

    private float threatJammingStrength() {
        if (threatJammingTicks <= 0) {
            return 0.0F;
        }
        int elapsed = JAMMING_DURATION_TICKS - threatJammingTicks;
        // Ramps up over 5 ticks and fades over the last 15, multiplied by a flicker between 0.78
        // and 1 that the disruption sequence shifts.
        float attack = Math.min(1.0F, (elapsed + 1) / 5.0F);
        float decay = Math.min(1.0F, threatJammingTicks / 15.0F);
        float noise = 0.78F + 0.22F * (float) Math.sin(
                (cameraFrameTicks + signalDisruptionSequence * 5) * 1.83D);
        return Mth.clamp(Math.min(attack, decay) * noise, 0.0F, 1.0F);
    }

    private void resetBattleDamage() {
        bdaTicks = 0;
        bdaWeaponSlot = 0;
        bdaAffectedEntities = 0;
        bdaDestroyedEntities = 0;
        bdaTerrainBlocks = 0;
        bdaEffectRadius = 0.0F;
        bdaImpact = null;
    }

    private void fireSelectedWeapon() {
        // Aims at the reticle point, or the anchor; without a lock, a selected marker overrides
        // both.
        Vec3 target = hoveredTarget != null ? hoveredTarget : anchor;
        if (lockedEntityId < 0 && selectedMarkerIndex >= 0 && selectedMarkerIndex < tacticalMarkers.size()) {
            target = tacticalMarkers.get(selectedMarkerIndex).position();
        }
        Vec3 cameraEye = cameraRig.getEyePosition();
        Vec3 forward = target.subtract(cameraEye).normalize();
        // Up crossed with the firing direction gives a horizontal side vector; when firing
        // straight up or down it is near zero, so +X is used instead.
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).cross(forward);
        if (right.lengthSqr() < 0.00001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.normalize();
        }

        // The muzzle is the camera eye moved 7.25 blocks against the side vector, 5 forward along
        // the firing line and 1.35 down; the server receives this point, the weapon slot and the
        // locked id.
        Vec3 source = cameraEye.subtract(right.scale(GUN_MUZZLE_SIDE_OFFSET))
                .add(forward.scale(GUN_MUZZLE_FORWARD_OFFSET))
                .add(0.0D, -GUN_MUZZLE_VERTICAL_OFFSET, 0.0D);
        FabricClientNetworking.sendToServer(new GunfireRequestPayload(selectedWeapon.slot(), lockedEntityId,
                source.x, source.y, source.z, target.x, target.y, target.z));
        ClientAerialAudio.INSTANCE.playLocalWeaponFire(selectedWeapon, source);
    }

    private void suppressPlayerMovement(LocalPlayer player) {
        // Clears the player's input every tick so movement keys pan the anchor instead of walking;
        // panAnchor reads the key mappings directly.
        player.input.keyPresses = Input.EMPTY;
    }

    private void panAnchor(Minecraft minecraft) {
        double forward = (minecraft.options.keyUp.isDown() ? 1.0D : 0.0D)
                - (minecraft.options.keyDown.isDown() ? 1.0D : 0.0D);
        double strafe = (minecraft.options.keyRight.isDown() ? 1.0D : 0.0D)
                - (minecraft.options.keyLeft.isDown() ? 1.0D : 0.0D);
        if (forward == 0.0D && strafe == 0.0D) {
            return;
        }
        if (lockedEntityId >= 0) {
            clearTargetLock(false);
        }

        // The camera sits at (cos, sin) times the radius from the anchor, so (-cos, -sin) points
        // horizontally from the camera toward the anchor; the side axis is that vector turned a
        // quarter turn.
        double angleRadians = Math.toRadians(orbitAngle);
        double forwardX = -Math.cos(angleRadians);
        double forwardZ = -Math.sin(angleRadians);
        double rightX = -forwardZ;
        double rightZ = forwardX;
        Vec3 movement = new Vec3(forwardX * forward + rightX * strafe, 0.0D,
                forwardZ * forward + rightZ * strafe);
        // Diagonal input has length sqrt(2) and is scaled back to 1, so diagonal pans are no
        // faster.
        if (movement.lengthSqr() > 1.0D) {
            movement = movement.normalize();
        }

        double speed = PAN_SPEED * (minecraft.options.keySprint.isDown() ? FAST_PAN_MULTIPLIER : 1.0D);
        Vec3 candidate = anchor.add(movement.scale(speed));
        int x = Mth.floor(candidate.x);
        int z = Mth.floor(candidate.z);
        // Pans into unloaded chunks are refused; the height follows the surface, closing 18% of
        // the gap each tick to smooth out steps.
        if (sessionLevel == null || !sessionLevel.hasChunk(x >> 4, z >> 4)) {
            return;
        }

        int y = sessionLevel.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        double smoothedY = Mth.lerp(0.18D, anchor.y, y);
        anchor = new Vec3(candidate.x, smoothedY, candidate.z);
    }

    private void updateCameraRig(Minecraft minecraft, boolean snapPreviousPosition) {
        if (cameraRig == null || sessionLevel == null) {
            return;
        }

        // Outside snap mode the previous position is saved before moving, so rendering blends
        // between the old and new placements.
        if (!snapPreviousPosition) {
            cameraRig.setOldPosAndRot();
        }
        double radians = Math.toRadians(orbitAngle);
        double cameraX = anchor.x + Math.cos(radians) * orbitRadius;
        double cameraZ = anchor.z + Math.sin(radians) * orbitRadius;
        // Eye height is the fixed base plus the zoom offset, kept between the zoom floor and 4
        // blocks below the level's top.
        double cameraEyeY = Mth.clamp(fixedCameraEyeY + cameraHeightOffset, minimumZoomEyeY,
                sessionLevel.getMaxY() - 4.0D);
        if (heavyShockShake > 0.0D) {
            double positionPhase = (cameraFrameTicks + signalDisruptionSequence * 11.0D) * 2.7D;
            cameraX += Math.sin(positionPhase) * 0.20D * heavyShockShake;
            cameraZ += Math.cos(positionPhase * 1.17D) * 0.18D * heavyShockShake;
            cameraEyeY += Math.sin(positionPhase * 1.43D) * 0.11D * heavyShockShake;
        }
        double cameraY = cameraEyeY - cameraRig.getEyeHeight();
        cameraRig.setPos(cameraX, cameraY, cameraZ);

        Vec3 viewDelta = anchor.subtract(cameraRig.getEyePosition());
        double horizontalDistance = Math.sqrt(viewDelta.x * viewDelta.x + viewDelta.z * viewDelta.z);
        // atan2(z, x) - 90 converts the view direction into the game's yaw. Adding the wrapped
        // difference to the current yaw keeps yaw continuous, so interpolation never swings the
        // long way across the ±180 seam.
        float wrappedYaw = (float) (Math.toDegrees(Math.atan2(viewDelta.z, viewDelta.x)) - 90.0D);
        float yaw = cameraRig.getYRot() + Mth.wrapDegrees(wrappedYaw - cameraRig.getYRot());
        // Positive pitch looks down, so a negative height difference gives a downward view; the
        // scroll tilt is added on top.
        float pitch = (float) (Math.toDegrees(Math.atan2(-viewDelta.y, horizontalDistance))
                + scrollTilt);
        if (gunImpactShake > 0.0D) {
            double phase = (cameraFrameTicks + gunImpactSequence * 3.0D) * 2.35D;
            yaw += (float) (Math.sin(phase) * 0.42D * gunImpactShake);
            pitch += (float) (Math.cos(phase * 1.31D) * 0.30D * gunImpactShake);
        }
        if (heavyShockShake > 0.0D) {
            double heavyPhase = (cameraFrameTicks + signalDisruptionSequence * 7.0D) * 2.65D;
            yaw += (float) (Math.sin(heavyPhase) * 1.25D * heavyShockShake);
            pitch += (float) (Math.cos(heavyPhase * 1.29D) * 0.82D * heavyShockShake);
        }
        cameraRig.setYRot(yaw);
        cameraRig.setXRot(pitch);
        cameraRig.setYHeadRot(yaw);
        if (snapPreviousPosition) {
            cameraRig.setOldPosAndRot();
        }
    }

    private void updateCameraMotion() {
        // Each value closes 24% of its gap per tick and snaps when within 0.001. Example: a radius
        // of 68 aiming at 61 becomes 66.32 after one tick.
        orbitRadius += (targetOrbitRadius - orbitRadius) * CAMERA_RESPONSE;
        scrollTilt += (targetScrollTilt - scrollTilt) * CAMERA_RESPONSE;
        cameraHeightOffset += (targetCameraHeightOffset - cameraHeightOffset) * CAMERA_RESPONSE;

        if (Math.abs(targetOrbitRadius - orbitRadius) < 0.001D) {
            orbitRadius = targetOrbitRadius;
        }
        if (Math.abs(targetScrollTilt - scrollTilt) < 0.001D) {
            scrollTilt = targetScrollTilt;
        }
        if (Math.abs(targetCameraHeightOffset - cameraHeightOffset) < 0.001D) {
            cameraHeightOffset = targetCameraHeightOffset;
        }
    }

    private void resetScrollGesture() {
        // A zero timestamp makes the next scroll event start a new gesture.
        scrollGestureProgress = 0.0D;
        scrollGestureDirection = 0;
        lastScrollNanos = 0L;
    }

    private void updateTargetRay(ClientLevel level, LocalPlayer player) {
        if (cameraRig == null) {
            return;
        }

        // While a lock is alive, the ray is skipped and the reticle follows the locked entity's
        // centre.
        Entity tracked = lockedEntityId < 0 ? null : level.getEntity(lockedEntityId);
        if (tracked instanceof LivingEntity living && living.isAlive()) {
            hoveredEntityId = lockedEntityId;
            hoveredTarget = living.getBoundingBox().getCenter();
            return;
        }

        Vec3 start = cameraRig.getEyePosition();
        Vec3 end = start.add(cameraRig.getViewVector(1.0F).scale(SENSOR_RAY_RANGE));
        BlockHitResult blockHit = level.clip(new ClipContext(start, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, cameraRig));
        // Entities beyond the first block hit are ignored, so terrain hides what is behind it; the
        // search box covers the ray's bounds grown by one block.
        double maximumEntityDistance = blockHit.getType() == HitResult.Type.MISS
                ? SENSOR_RAY_RANGE * SENSOR_RAY_RANGE : start.distanceToSqr(blockHit.getLocation());
        AABB searchBox = new AABB(start, end).inflate(1.0D);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(cameraRig, start, end, searchBox,
                entity -> entity instanceof LivingEntity living && living.isAlive() && entity != cameraRig,
                maximumEntityDistance);
        if (entityHit != null) {
            hoveredEntityId = entityHit.getEntity().getId();
            hoveredTarget = entityHit.getEntity().getBoundingBox().getCenter();
        } else if (blockHit.getType() != HitResult.Type.MISS) {
            hoveredEntityId = -1;
            hoveredTarget = blockHit.getLocation();
        } else {
            hoveredEntityId = -1;
            hoveredTarget = anchor;
        }
    }

    private void updateLockedAnchor() {
        if (lockedEntityId < 0 || sessionLevel == null) {
            return;
        }
        Entity entity = sessionLevel.getEntity(lockedEntityId);
        if (entity instanceof LivingEntity living && living.isAlive()) {
            Vec3 center = living.getBoundingBox().getCenter();
            // The anchor eases 16% per tick toward a live locked entity; a dead or missing one
            // ends the lock with a status.
            anchor = anchor.lerp(center, TRACK_ANCHOR_RESPONSE);
        } else {
            clearTargetLock(true);
        }
    }

    private void updateTargetLock() {
        if (sessionLevel == null) {
            return;
        }

        if (lockedEntityId >= 0) {
            Entity entity = sessionLevel.getEntity(lockedEntityId);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                Vec3 instantaneousVelocity = living.getDeltaMovement();
                trackedVelocity = trackedVelocity.lerp(instantaneousVelocity, TRACK_VELOCITY_RESPONSE);
                // Only horizontal motion leads the aim. Example: at 0.2 blocks per tick and 40
                // ticks of flight the lead is 8 blocks; at 0.6 it would be 24 and is cut to 20.
                Vec3 lead = new Vec3(trackedVelocity.x, 0.0D, trackedVelocity.z)
                        .scale(selectedWeapon.flightTimeTicks());
                if (lead.lengthSqr() > MAX_INTERCEPT_LEAD * MAX_INTERCEPT_LEAD) {
                    lead = lead.normalize().scale(MAX_INTERCEPT_LEAD);
                }
                predictedIntercept = living.getBoundingBox().getCenter().add(lead);
                lockAcquireTicks = LOCK_ACQUIRE_TICKS;
            } else {
                clearTargetLock(true);
            }
            return;
        }

        predictedIntercept = null;
        // Without a lock the smoothed velocity shrinks by 28% per tick, so a new lock does not
        // start from stale motion.
        trackedVelocity = trackedVelocity.scale(0.72D);
        if (hoveredEntityId < 0) {
            candidateEntityId = -1;
            // When the reticle leaves all entities, progress drains 2 ticks at a time instead of
            // resetting.
            lockAcquireTicks = Math.max(0, lockAcquireTicks - 2);
            return;
        }
        // A new entity restarts the dwell at 1; the count rises each tick and locks on the 14th
        // consecutive tick spent on that entity.
        if (candidateEntityId != hoveredEntityId) {
            candidateEntityId = hoveredEntityId;
            lockAcquireTicks = 1;
            setStatus("hud.skylance.status_locking", 8);
            return;
        }

        lockAcquireTicks++;
        if (lockAcquireTicks >= LOCK_ACQUIRE_TICKS) {
            Entity entity = sessionLevel.getEntity(candidateEntityId);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                acquireTarget(living);
            }
        }
    }

    private void acquireTarget(LivingEntity target) {
        lockedEntityId = target.getId();
        candidateEntityId = lockedEntityId;
        lockAcquireTicks = LOCK_ACQUIRE_TICKS;
        // The velocity starts from the target's current motion, so the first intercept lead has no
        // smoothing lag.
        trackedVelocity = target.getDeltaMovement();
        predictedIntercept = target.getBoundingBox().getCenter();
        setStatus("hud.skylance.status_locked", 30);
    }

    private void clearTargetLock(boolean showStatus) {
        lockedEntityId = -1;
        candidateEntityId = -1;
        lockAcquireTicks = 0;
        trackedVelocity = Vec3.ZERO;
        predictedIntercept = null;
        if (showStatus) {
            setStatus("hud.skylance.status_lock_lost", 24);
        }
    }

    private void updateThermalGlow(ClientLevel level) {
        // Highlights every live entity in the thermal box while a thermal mode is on, plus the
        // identified target in any mode.
        Set<Integer> currentHighlights = new HashSet<>();
        if (sensorMode.isThermal()) {
            AABB thermalArea = AABB.ofSize(anchor, THERMAL_HORIZONTAL_RANGE * 2.0D,
                    THERMAL_VERTICAL_RANGE * 2.0D, THERMAL_HORIZONTAL_RANGE * 2.0D);
            for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, thermalArea,
                    entity -> entity.isAlive() && entity != cameraRig)) {
                currentHighlights.add(living.getId());
            }
        }

        LivingEntity identified = identifiedTarget();
        if (identified != null) {
            currentHighlights.add(identified.getId());
        }

        for (int entityId : currentHighlights) {
            Entity entity = level.getEntity(entityId);
            // Entities already glowing are skipped and not recorded, so glow from other sources is
            // never taken over.
            if (entity instanceof LivingEntity living && !living.isCurrentlyGlowing()) {
                modifiedGlowEntities.add(entityId);
                living.setGlowingTag(true);
            }
        }

        // Entities this class lit that are no longer highlighted are turned off; ids whose entity
        // has unloaded are simply forgotten.
        Set<Integer> noLongerHighlighted = new HashSet<>(modifiedGlowEntities);
        noLongerHighlighted.removeAll(currentHighlights);
        for (int entityId : noLongerHighlighted) {
            Entity entity = level.getEntity(entityId);
            if (entity != null) {
                entity.setGlowingTag(false);
            }
            modifiedGlowEntities.remove(entityId);
        }
    }

    private void restoreThermalGlow() {
        if (sessionLevel != null) {
            // Turns off every glow this class set; without a level the ids are still cleared.
            for (int entityId : modifiedGlowEntities) {
                Entity entity = sessionLevel.getEntity(entityId);
                if (entity != null) {
                    entity.setGlowingTag(false);
                }
            }
        }
        modifiedGlowEntities.clear();
    }

    private void renderTacticalMarkers() {
        // Markers are drawn every fourth tick: one ELECTRIC_SPARK for plain markers, and three
        // END_ROD particles stacked 0.62 blocks apart for the selected one.
        if (sessionLevel == null || tacticalMarkers.isEmpty() || cameraFrameTicks % 4 != 0) {
            return;
        }

        int selectedId = selectedMarkerId();
        for (TacticalMarker marker : tacticalMarkers) {
            Vec3 position = marker.position();
            boolean selected = marker.id() == selectedId;
            int particles = selected ? 3 : 1;
            for (int index = 0; index < particles; index++) {
                sessionLevel.addAlwaysVisibleParticle(selected ? ParticleTypes.END_ROD
                                : ParticleTypes.ELECTRIC_SPARK,
                        true, position.x, position.y + 0.35D + index * 0.62D, position.z,
                        0.0D, 0.012D, 0.0D);
            }
        }
    }

    private void setStatus(String translationKey, int ticks) {
        // A new status replaces the current one at once, even if the old timer has not run out.
        statusKey = translationKey;
        statusTicks = ticks;
    }

    /**
     * A marker's position is fixed when it is created; its id is used to spot the selected marker
     * while drawing.
     */
    public record TacticalMarker(int id, Vec3 position) {
    }
}
