/*
 * Runs end-to-end scripts against the mod and checks the log lines and client state they produce.
 * Each test passes a script to Game.run or Game.once, and plain lines drive ticks, keys, the mouse
 * and commands. A line "@name args" calls the static method of that name here, with the remaining
 * words as strings, and "= label" starts a section that game.after(label) returns. The static
 * checks assert inside the game through view(), and the test bodies count and search the printed
 * output, where payloads appear in their record toString form.
 */
package dev.sellerel.skylance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellerel.skylance.client.ClientTargetingSystem;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test per feature of the mod, each through the launcher as a player starts the mod. */
class FeaturesTest {
    /**
     * Shared opening sequence: the give puts the designator in hand and the use opens the
     * targeting view with it.
     */
    static final String OPEN = "give skylance:aerial_designator\nuse\n";
    /** Opened and past the 58-tick sensor boot, so the weapons answer the trigger. */
    static final String BOOTED = OPEN + "tick 60\n";
    /** Every weapon fired once at the anchor, where a zombie and a cow stand, the view zoomed in close. */
    static final String ALL_WEAPONS = """
            summon zombie 0.5 64 48.5
            summon cow 3 64 50
            """ + OPEN + "scroll 20\ntick 60\n" + fire(1) + fire(2) + fire(3) + fire(4) + fire(5) + fire(6) + fire(7)
            + fire(8) + "tick 100";

    /**
     * Script for one shot: the number key selects the weapon, then the attack is held for a single
     * tick and released, so fire(2) sends one 40 mm request.
     */
    static String fire(int slot) {
        return "key " + slot + "\nattack down\ntick 1\nattack up\n";
    }

    /** A number field of a payload as printed (a record's toString). */
    static double field(String line, String name) {
        // Matches name= followed by digits, minus signs, points or an E, so values such as -3.5 or
        // 1.0E-4 parse; the first occurrence in the line is used.
        Matcher matcher = Pattern.compile(name + "=([-0-9.E]+)").matcher(line);
        // Fails with the whole line as the message when the field is absent.
        assertTrue(matcher.find(), line);
        return Double.parseDouble(matcher.group(1));
    }

    /** The lines of the output from the first one that contains the text. */
    static List<String> from(String output, String text) {
        List<String> lines = output.lines().toList();
        // The result is a view from the first line containing the text to the end, so get(0) is
        // that line and get(1) the line printed right after it; with no match, orElseThrow fails
        // the test.
        return lines.subList(lines.indexOf(lines.stream().filter(line -> line.contains(text)).findFirst().orElseThrow()), lines.size());
    }

    static ClientTargetingSystem view() {
        // The client's single targeting system, which the @ checks read while the game runs.
        return ClientTargetingSystem.INSTANCE;
    }

    @Test
    void modStartCommon() throws Exception {
        Game game = Game.once(FeaturesTest.class, "tick 1");
        // Runs the item check inside the game, after registration has filled the item holder.
        game.call("designatorItem");
        assertEquals(13, game.count("start: registered sound_event skylance:"));
        assertEquals(11, game.count("start: registered entity_type skylance:"));
        assertEquals(1, game.count("start: payload type skylance:gunfire_request client to server"));
        // Six server-to-client payload types, matching the six playS2C registrations in
        // FabricModInitializer, beside the single client-to-server request type.
        assertEquals(6, game.count("server to client"));
        // The two server hooks the initializer installs: the gunfire receiver and the end-of-tick
        // listener.
        assertEquals(1, game.count("start: server receiver skylance:gunfire_request"));
        assertEquals(1, game.count("start: listener END_SERVER_TICK"));
    }

    static void designatorItem() {
        Item item = ModItems.AERIAL_DESIGNATOR.get();
        // The designator does not stack and has 96 durability.
        assertEquals(1, item.getDefaultMaxStackSize());
        assertEquals(96, item.getMaxDamage());
    }

    @Test
    void modStartClient() throws Exception {
        Game game = Game.once(FeaturesTest.class, "tick 1");
        // Eleven renderers, one per mod entity type counted in modStartCommon, and six client
        // receivers, one per server-to-client payload.
        assertEquals(11, game.count("start: renderer skylance:"));
        assertEquals(6, game.count("start: client receiver skylance:"));
        for (String line : List.of("listener END_CLIENT_TICK", "listener UseItemCallback", "hud element skylance:targeting_hud")) {
            assertEquals(1, game.count("start: " + line), line);
        }
        // Each of the five client classes gets its mixins woven exactly once; KeyboardHandler,
        // MouseHandler and LivingEntityRenderer carry the key, scroll and thermal hooks.
        for (String target : List.of("renderer.GameRenderer", "KeyboardHandler", "MouseHandler", "renderer.entity.LivingEntityRenderer",
                "multiplayer.ClientPacketListener")) {
            assertEquals(1, game.count("start: mixins woven into net.minecraft.client." + target), target);
        }
    }

    @Test
    void targetingViewOpensRefusesUseAndClosesOnEscape() throws Exception {
        Game game = Game.run(FeaturesTest.class, OPEN + """
                tick 1
                @booting
                use
                = escape
                key escape
                tick 1
                """);
        // The stretch from the give to the escape marker covers the open view: the raised render
        // options, the hidden block outline, the TV post effect, and a second use that fails while
        // the view is open.
        String opened = game.out.substring(game.out.indexOf("server: gave"), game.out.indexOf("= escape"));
        for (String line : List.of("option renderDistance 32", "option entityDistanceScaling 5.0", "option cloudStatus OFF",
                "minecraft:armor_stand", "block outline hidden", "post effect loaded skylance:tv",
                "use skylance:aerial_designator SUCCESS", "use skylance:aerial_designator FAIL")) {
            assertTrue(opened.contains(line), line);
        }
        // Neither use reaches the server's log.
        assertFalse(game.out.contains("server: use"));
        String closed = game.after("escape");
        // After Escape the camera is back on the player and every option and effect is restored.
        for (String line : List.of("camera 1 minecraft:player", "option renderDistance 12", "option entityDistanceScaling 1.0",
                "option cloudStatus FANCY", "block outline shown", "post effect cleared")) {
            assertTrue(closed.contains("client: " + line), line);
        }
        // The consumed Escape opens no screen.
        assertFalse(closed.contains("client: screen"));
    }

    static void booting() {
        // One tick after opening, the view is active but still inside its sensor boot.
        assertTrue(view().isActive());
        assertTrue(view().isSensorBooting());
    }

    @Test
    void cameraPansTiltsZoomsAndOrbitsWithTheHotbarHeld() throws Exception {
        // Ten ticks of W move the anchor 7.8 blocks; with left control held, the same ten ticks
        // move it 17.16, 2.2 times as far. Then scroll 3 and slot 4 over 40 ticks leave the orbit
        // at -74.75 and radius 54.
        Game game = Game.run(FeaturesTest.class, OPEN + """
                tick 1
                @panned 0
                key w down
                tick 10
                key w up
                @panned 7.8
                key left_control down
                key w down
                tick 10
                key w up
                key left_control up
                @panned 17.16
                scroll 3
                slot 4
                tick 40
                @orbitAndZoom -74.75 54
                """);
        // The slot command reaches the client log, yet orbitAndZoom finds the selected hotbar slot
        // still 0.
        assertTrue(game.out.contains("client: slot 4"));
    }

    /**
     * Anchor as of the previous panned call, starting at the initial aim point; panned replaces
     * it, so each call measures only the latest pan.
     */
    private static Vec3 aim = new Vec3(0.5D, 64.0D, 48.5D);

    /**
     * The anchor moved this far since the last call, away from the camera. The reticle looks at
     * the anchor, so with nothing under it the ray meets the ground there.
     */
    static void panned(String... distance) {
        Vec3 target = view().displayTarget();
        // Horizontal distance only, to within 0.01; the next check confirms the move went toward
        // larger z, away from the camera.
        assertEquals(Double.parseDouble(distance[0]), target.subtract(aim).horizontalDistance(), 0.01);
        assertTrue(target.z > aim.z - 0.01D);
        aim = target;
    }

    static void orbitAndZoom(String... angleAndRadius) {
        // Both values must match to 1.0E-6.
        assertEquals(Double.parseDouble(angleAndRadius[0]), view().orbitAngle(), 1.0E-6);
        assertEquals(Double.parseDouble(angleAndRadius[1]), view().orbitRadius(), 1.0E-6);
        assertEquals(0, Minecraft.getInstance().player.getInventory().getSelectedSlot());
    }

    @Test
    void sensorsCycleAndThermalModesGiveGlowAndBody() throws Exception {
        // N steps the sensor through night vision, white hot, black hot and back to TV, and the
        // zombie glows only in the two thermal modes.
        Game game = Game.run(FeaturesTest.class, "summon zombie 3 64 53\n" + OPEN + """
                tick 1
                @glowing false
                key n
                middle
                tick 1
                = white hot
                tick 1
                @glowing true
                key n
                = black hot
                tick 1
                @glowing true
                key n
                @glowing false
                = tv
                tick 1
                """);
        // Keeps the text after the last colon of each loaded effect, giving the mode order,
        // including the TV effect loaded when the view opens.
        assertEquals(List.of("tv", "night_vision", "white_hot", "black_hot", "tv"),
                game.lines("client: post effect loaded").stream().map(line -> line.substring(line.lastIndexOf(':') + 1)).toList());
        // The thermal body adds its geometry to the zombie's.
        int plain = zombieVertices(game.after("tv"));
        assertTrue(zombieVertices(game.after("white hot")) > plain);
        assertTrue(zombieVertices(game.after("black hot")) > plain);
    }

    static int zombieVertices(String section) {
        // Takes the first ZombieRenderer frame line in the section; its last space-separated word
        // is the vertex count.
        String line = from(section, "client: frame ZombieRenderer ").get(0);
        return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }

    static void glowing(String... expected) {
        // Reads the glow state of the client's copy of the zombie.
        assertEquals(Boolean.parseBoolean(expected[0]), zombie().isCurrentlyGlowing());
    }

    /** The client's copy of the (first) zombie. */
    static Entity zombie() {
        // Throws when no zombie is loaded on the client.
        return Minecraft.getInstance().level.getAllEntities().stream().filter(Zombie.class::isInstance).findFirst().orElseThrow();
    }

    @Test
    void targetLockAcquiresInFourteenTicksTogglesAndDropsOnPan() throws Exception {
        // The lock is absent after 13 ticks and present after 15, L drops and restores it, and a
        // one-tick pan with W drops it again.
        Game.run(FeaturesTest.class, "summon zombie 0.5 64 48.5 0 -0.05\n" + OPEN + """
                tick 13
                @locked false
                tick 2
                @locked true 29
                key l
                @locked false
                key l
                @locked true
                key w down
                tick 1
                key w up
                @locked false
                """);
    }

    /**
     * A lock on the zombie walking 0.05 a tick toward the camera shows 1 m/s and an intercept
     * leading it by the given ticks of flight (the M134's 29 once a tick has passed).
     */
    static void locked(String... expected) {
        assertEquals(Boolean.parseBoolean(expected[0]), view().hasTargetLock());
        // Speed and lead are checked only while a lock exists.
        if (view().hasTargetLock()) {
            // 0.05 blocks a tick at 20 ticks a second is 1 block a second.
            assertEquals(1.0D, view().trackedTargetSpeed(), 0.01D);
            // Lead is speed times flight ticks, for example 0.05 × 29 = 1.45 blocks, so the
            // intercept z is the zombie's centre z minus 1.45; with no tick count given, no lead
            // is expected.
            double lead = expected.length > 1 ? 0.05D * Integer.parseInt(expected[1]) : 0.0D;
            assertEquals(zombie().getBoundingBox().getCenter().z - lead, view().predictedIntercept().z, 0.01D);
        }
    }

    @Test
    void tacticalMarkersAddCycleClearAndTakeTheShot() throws Exception {
        // X drops a marker at the anchor, then D pans for 10 ticks, yet the 40 mm shot still
        // targets the marker's point. A second X and then C bring the reticle back to the first
        // marker, and Backspace clears both.
        Game game = Game.run(FeaturesTest.class, BOOTED + """
                key x
                key d down
                tick 10
                key d up
                = shot
                """ + fire(2) + """
                key x
                key c
                tick 1
                @markers 2 0.5 48.5
                key backspace
                @markers 0
                """);
        // The first request printed after the shot marker is the 40 mm's.
        String request = game.after("shot").lines().filter(line -> line.contains("gunfire_request")).findFirst().orElseThrow();
        assertEquals(0.5D, field(request, "targetX"), 0.01D);
        assertEquals(48.5D, field(request, "targetZ"), 0.01D);
    }

    /** The marker count, and where the reticle (which looks at the anchor) meets the ground. */
    static void markers(String... expected) {
        assertEquals(Integer.parseInt(expected[0]), view().tacticalMarkers().size());
        // The reticle position is checked only when coordinates are given.
        if (expected.length > 1) {
            assertEquals(Double.parseDouble(expected[1]), view().displayTarget().x, 0.1D);
            assertEquals(Double.parseDouble(expected[2]), view().displayTarget().z, 0.1D);
        }
    }

    @Test
    void reconHelpAndWeaponGuideToggle() throws Exception {
        // Opening shows the control help with recon off and the guide closed. R, H and G flip all
        // three, D in the guide previews slot 2, and pressing G, R and H again restores the start.
        Game.run(FeaturesTest.class, OPEN + """
                tick 1
                @panels false true closed
                key r
                key h
                key g
                key d
                @panels true false 2
                key g
                key r
                key h
                @panels false true closed
                """);
    }

    static void panels(String... expected) {
        // Compares three strings: the recon flag, the help flag, and the previewed slot or
        // "closed".
        assertEquals(List.of(expected), List.of(String.valueOf(view().isReconMode()), String.valueOf(view().isControlHelpVisible()),
                view().isWeaponGuideVisible() ? String.valueOf(view().weaponGuideWeapon().slot()) : "closed"));
    }

    @Test
    void weaponsFireThroughTheServerWhichSyncsTheirState() throws Exception {
        // Holding weapon 1 for ten ticks sends five requests and spawns five rounds, leaving 115.
        // Holding weapon 3 and then pressing it again sends only one request and leaves 1 round.
        Game game = Game.run(FeaturesTest.class, BOOTED + """
                key 1
                attack down
                tick 10
                attack up
                tick 1
                @rounds 1 115
                = cluster
                key 3
                attack down
                tick 10
                attack up
                """ + fire(3) + """
                tick 1
                @rounds 3 1
                """);
        // Output before the cluster marker belongs to the M134 burst.
        String minigun = game.out.substring(0, game.out.indexOf("= cluster"));
        assertEquals(5, minigun.lines().filter(line -> line.contains("gunfire_request GunfireRequestPayload[weaponSlot=1,")).count());
        assertEquals(5, minigun.lines().filter(line -> line.contains("server: entity added") && line.contains("skylance:aerial_gun_round")).count());
        // The server's state sync carries the same count the client shows in rounds.
        assertTrue(minigun.contains("GunStatePayload[weaponSlot=1, roundsRemaining=115, reloadTicks=0]"));
        String cluster = game.after("cluster");
        assertEquals(1, cluster.lines().filter(line -> line.contains("gunfire_request")).count());
        assertTrue(cluster.contains("skylance:cluster_missile"));
        assertTrue(cluster.contains("GunStatePayload[weaponSlot=3, roundsRemaining=1, reloadTicks=0]"));
    }

    /** The selected weapon and the rounds the client shows for it. */
    static void rounds(String... expected) {
        assertEquals(Integer.parseInt(expected[0]), view().selectedWeapon().slot());
        assertEquals(Integer.parseInt(expected[1]), view().gunRoundsRemaining());
    }

    @Test
    void everyWeaponHasItsEffectOnTheServer() throws Exception {
        // Fires all eight weapons at the zombie and the cow standing on the anchor, then checks
        // the server log.
        Game game = Game.once(FeaturesTest.class, ALL_WEAPONS);
        assertTrue(game.count("server: damage", "minecraft:zombie") > 0);
        // Exactly one zombie removal is logged as a kill.
        assertEquals(1, game.count("server: entity removed", "minecraft:zombie killed"));
        // Aftermath: gun, cannon, every fourth bomblet, Earthshaker, guided missile, six rockets.
        int[] expected = {1, 1, 1, 28, 1, 1, 7, 2, 1, 1, 17};
        // Same order as the expected counts above; the spaces around each id stop one id from
        // matching as part of a longer line entry.
        String[] types = {"aerial_gun_round", "aerial_cannon_round", "cluster_missile", "cluster_bomblet", "heavy_penetrator",
                "heavy_shockwave", "guided_missile", "utility_projectile", "smoke_cloud", "emp_field", "impact_aftermath"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(expected[i], game.count("server: entity added", " skylance:" + types[i] + " "), types[i]);
        }
        for (int slot = 1; slot <= 8; slot++) {
            // Each slot's report goes to the firing Player.
            assertTrue(game.count("BattleDamagePayload[weaponSlot=" + slot + ",", "to Player") > 0, "report " + slot);
        }
        // The Earthshaker's report of 8500 terrain blocks matches the server's count of changed
        // blocks.
        assertEquals(1, game.count("terrainBlocks=8500"));
        assertEquals(1, game.count("server: blocks changed 8500"));
    }

    @Test
    void everyEntityRendererDrawsItsGeometry() throws Exception {
        Game game = Game.once(FeaturesTest.class, ALL_WEAPONS);
        // The smoke cloud's renderer draws nothing itself: the cloud is its particles (large smoke).
        for (String renderer : List.of("AerialGunRound", "AerialCannonRound", "ClusterMissile", "ClusterBomblet", "HeavyPenetrator",
                "HeavyShockwave", "GuidedMissile", "ImpactAftermath", "UtilityProjectile", "EmpField")) {
            // Each renderer logs a frame line whenever it draws.
            assertTrue(game.count("client: frame " + renderer + "Renderer ") > 0, renderer);
        }
        assertTrue(game.count("client: particle minecraft:large_smoke") > 0);
    }

    @Test
    void ownShotsSoundAtOnceImpactsAfterTheirTravelTime() throws Exception {
        // The M134 is held 8 ticks, released, then held 4 more before switching to the 40 mm. The
        // waits after that shot split into impact, travel and heard sections, and the Earthshaker
        // is fired last.
        Game game = Game.run(FeaturesTest.class, BOOTED + """
                key 1
                attack down
                tick 8
                attack up
                = release
                tick 10
                attack down
                tick 4
                attack up
                = switch
                key 2
                = cannon
                """ + fire(2) + """
                tick 34
                = impact
                tick 1
                = travel
                tick 5
                = heard
                tick 1
                = earthshaker
                """ + fire(4));
        // The M134 loop's volume rises to its peak while the trigger is held and falls after.
        List<String> fading = game.lines("client: sound skylance:m134_loop vol");
        // The peak volume 0.300 must have at least three lines before it and two after it, so the
        // loop both rises and fades.
        int loudest = fading.indexOf("client: sound skylance:m134_loop vol 0.300");
        assertTrue(loudest > 2 && loudest < fading.size() - 2, fading.toString());
        // Releasing the trigger and switching weapons each stop the loop.
        assertTrue(game.after("release").contains("client: sound skylance:m134_loop stopped"));
        assertTrue(game.after("switch").contains("client: sound skylance:m134_loop stopped"));
        // The line right after the request is the fire sound, so an own shot sounds with no delay.
        assertTrue(from(game.after("cannon"), "gunfire_request").get(1).startsWith("client: sound skylance:cannon_40mm_fire"));
        assertTrue(game.after("impact").contains("GunImpactPayload[weaponSlot=2,"));
        // The impact payload arrives in the impact section, but the impact sound only comes in the
        // tick after the heard marker.
        for (String section : List.of("cannon", "impact", "travel")) {
            assertFalse(game.after(section).contains("client: sound skylance:cannon_40mm_impact"), section);
        }
        assertTrue(game.after("heard").contains("client: sound skylance:cannon_40mm_impact"));
        // After the Earthshaker request come its launch sound and then the start of a reload.
        List<String> earthshaker = from(game.after("earthshaker"), "gunfire_request");
        assertTrue(earthshaker.get(1).startsWith("client: sound skylance:cluster_missile_launch"));
        assertTrue(earthshaker.get(2).startsWith("client: sound skylance:reload_start"));
    }

    /**
     * Another player, with no client here, shoots the 40 mm at a zombie: this client hears the
     * shot once the sound has travelled from the source to its player's eye, then opens its own
     * view and hears the impact after it, with none of the shooter's feedback or report.
     */
    @Test
    void anotherPlayersShotIsHeardAfterItsTravelTimeAndReportedToItsShooterOnly() throws Exception {
        // Distance from the shot's source to this player's eye, 1.62 above feet at y 64, is about
        // 140.5 blocks. At 17.15 blocks a tick that is 8.2 ticks, so ceil gives 9, the script
        // waits 8, and the sound lands in the tick after the heard marker.
        double distance = new Vec3(110.5D, 150.0D, 20.5D).distanceTo(new Vec3(0.0D, 64.0D + 1.62D, 0.0D));
        Game game = Game.run(FeaturesTest.class, """
                join Other 120 64 0
                give skylance:aerial_designator Other
                summon zombie 100.5 64 40.5
                tick 1
                send Other skylance:gunfire_request 2 -1 110.5 150.0 20.5 100.5 64.0 40.5
                tick %d
                = heard
                tick 1
                = impact
                """.formatted((int) Math.ceil(distance / 17.15D) - 1) + OPEN + """
                tick 60
                @noFeedback
                """);
        assertFalse(game.out.substring(0, game.out.indexOf("= heard")).contains("client: sound skylance:cannon_40mm_fire"));
        // The fire sound plays at the source point, printed to two decimals.
        assertTrue(game.after("heard").contains("client: sound skylance:cannon_40mm_fire 110.50 150.00 20.50"));
        List<String> impact = from(game.after("impact"), "GunImpactPayload[weaponSlot=2,");
        // This client's copy of the impact carries no operator feedback.
        assertTrue(impact.get(0).endsWith("operatorFeedback=false] to Player"), impact.get(0));
        assertTrue(impact.stream().anyMatch(line -> line.startsWith("client: sound skylance:cannon_40mm_impact")));
        assertTrue(game.count("server: damage", "minecraft:zombie") > 0);
        assertTrue(game.count("BattleDamagePayload[weaponSlot=2,") > 0);
        // Every battle damage report goes to Other, the shooter.
        assertEquals(game.count("BattleDamagePayload["), game.count("BattleDamagePayload[", "to Other"));
    }

    static void noFeedback() {
        // This client fired nothing, so it holds no report and its impact sequence is still 0.
        assertFalse(view().hasBattleDamageReport());
        assertEquals(0, view().gunImpactSequence());
    }

    @Test
    void clientFeedbackShowsTheBlastReportShockwaveThreatAndJamming() throws Exception {
        // Two zombies stand 30 blocks either side of the anchor before the Earthshaker fires;
        // later an arrow is summoned flying toward the anchor for the jamming check.
        Game game = Game.run(FeaturesTest.class, """
                summon zombie 30.5 64 48.5
                summon zombie -29.5 64 48.5
                """ + BOOTED + fire(4) + """
                tick 83
                @shockwave
                tick 30
                summon arrow 40.5 75 48.5 -1 0
                tick 10
                @jammed
                """);
        String blast = game.lines("HeavyBlastPayload[").get(0);
        // Exactly one flash particle at the blast point raised by 0.45, formatted as the client
        // prints it.
        assertEquals(1, game.count(String.format(Locale.ROOT, "client: particle minecraft:flash %.2f %.2f %.2f",
                field(blast, "x"), field(blast, "y") + 0.45D, field(blast, "z"))));
    }

    /** 83 ticks after the Earthshaker's launch its wave has reached the camera; two zombies 30 blocks out are a threat. */
    static void shockwave() {
        // The wave disrupts the signal and sets the shockwave status while the Earthshaker's
        // report (slot 4, 8500 blocks) is held; the zombies give a LOCK threat, and the link is
        // still at 100.
        assertTrue(view().signalDisruptionStrength() > 0.0F);
        assertEquals("hud.skylance.status_shockwave", view().statusKey());
        assertTrue(view().hasBattleDamageReport());
        assertEquals(4, view().bdaWeaponSlot());
        assertEquals(8500, view().bdaTerrainBlocks());
        assertEquals("LOCK", view().threatLabel());
        assertEquals(100, view().linkQuality());
    }

    /**
     * The arrow flying at the anchor makes the threat critical, and the scan on the 180th tick
     * (the critical jamming cycle) seeing it incoming jams the link.
     */
    static void jammed() {
        // The jammed status replaces the shockwave one, and link quality falls below 100.
        assertEquals("hud.skylance.status_signal_jammed", view().statusKey());
        assertTrue(view().linkQuality() < 100);
    }

    @Test
    void hudAndWeaponGuideDrawIntoTheScreenshot(@TempDir Path dir) throws Exception {
        // Screenshots before opening, with the booted HUD, with the guide open, and after D moves
        // the guide's preview to the next weapon.
        Game.run(FeaturesTest.class, "screenshot " + dir.resolve("plain.png") + "\n" + BOOTED + "screenshot " + dir.resolve("hud.png")
                + "\nkey g\ntick 1\nscreenshot " + dir.resolve("guide.png") + "\nkey d\ntick 1\nscreenshot " + dir.resolve("next.png"));
        BufferedImage plain = ImageIO.read(dir.resolve("plain.png").toFile());
        BufferedImage hud = ImageIO.read(dir.resolve("hud.png").toFile());
        BufferedImage guide = ImageIO.read(dir.resolve("guide.png").toFile());
        BufferedImage next = ImageIO.read(dir.resolve("next.png").toFile());
        // The HUD's dark top bar, and "SENSOR TV" in the HUD white at its left.
        assertTrue(brightness(hud, 213, 12) < brightness(plain, 213, 12) / 2);
        assertTrue(whitePixels(hud, 16, 3, 70, 10) > 20);
        // The guide darkens the screen, titles it, and bands the previewed weapon's row (y 34, then 48).
        assertTrue(brightness(guide, 20, 120) < brightness(plain, 20, 120) / 2);
        // White pixels where the guide title is drawn at y 16.
        assertTrue(whitePixels(guide, 170, 16, 260, 23) > 20);
        // WeaponGuideHud bands the previewed row from y-3 to y+10, so y 32 lies in the first row's
        // band (31 to 44) and y 46 in the second row's (45 to 58); after D, the brighter band
        // moves down.
        assertTrue(brightness(guide, 233, 32) > brightness(guide, 233, 46));
        assertTrue(brightness(next, 233, 46) > brightness(next, 233, 32));
    }

    static int brightness(BufferedImage image, int x, int y) {
        // Sum of red, green and blue, from 0 to 765, with alpha ignored.
        int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF);
    }

    static int whitePixels(BufferedImage image, int x1, int y1, int x2, int y2) {
        int count = 0;
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                // Only an exact match with the HUD white, alpha masked off, counts, over the
                // half-open rectangle from x1,y1 up to x2,y2.
                count += (image.getRGB(x, y) & 0xFFFFFF) == 0xE8ECEB ? 1 : 0;
            }
        }
        return count;
    }
}
