/*
 * Checks the client-side targeting rules through probe methods that "@name" lines call at chosen
 * points in a script, inside the run's class loader, each reading the ClientTargetingSystem that
 * view() returns there. Most scripts start from OPEN; the weapon guide test starts from BOOTED. A
 * probe's failed assertEquals throws an AssertionError, which Game.call rethrows as an Error, so
 * the run stops and the test fails without any checks after it. A few tests also count output
 * lines such as sounds or cleared post effects.
 */
package dev.sellerel.skylance;

import static dev.sellerel.skylance.FeaturesTest.OPEN;
import static dev.sellerel.skylance.FeaturesTest.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellerel.skylance.client.ClientTargetingSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules of ClientTargetingSystem and ClientEvents that the targeting features rest on. */
class TargetingRulesTest {
    /**
     * A gesture's first unit only tilts (1.25 degrees a unit); the rest zooms (7 blocks of radius
     * and 8.5 of height a unit). Reversing starts a new gesture; radius and height stop at their
     * limits (20-112, -58 to +36 from the eye height of 148).
     */
    @Test
    void theWheelTiltsFirstThenZoomsWithinItsLimits() throws Exception {
        // Trace: 0.5 plus 2.5 is one three-unit gesture, so one unit tilts 1.25 degrees and two
        // zoom: 68 minus 14 gives radius 54, and 148 minus 17 gives eye height 131. Scrolling -30
        // reverses, so a new gesture cancels the tilt and zooms out to the caps 112 and
        // 148+36=184. Scrolling 30 tilts again and zooms in to 20 and 148-58=90.
        Game.run(TargetingRulesTest.class, OPEN + """
                tick 1
                scroll 0.5
                scroll 2.5
                tick 60
                @camera 54 131 1.25
                scroll -30
                tick 60
                @camera 112 184 0
                scroll 30
                tick 60
                @camera 20 90 1.25
                """);
    }

    /** Orbit radius, eye height and the tilt of the view below the line to the anchor (ground at y 64). */
    static void camera(String... expected) {
        Entity rig = Minecraft.getInstance().getCameraEntity();
        double eyeY = rig.getEyePosition().y;
        // For example, an eye at 131 and radius 54 give atan2(67, 54) of about 51.1 degrees, so a
        // tilt of 1.25 needs a pitch of about 52.4.
        double tilt = rig.getXRot() - Math.toDegrees(Math.atan2(eyeY - 64.0D, view().orbitRadius()));
        assertEquals(Double.parseDouble(expected[0]), view().orbitRadius(), 1.0E-6D, "radius");
        assertEquals(Double.parseDouble(expected[1]), eyeY, 1.0E-3D, "eye");
        assertEquals(Double.parseDouble(expected[2]), tilt, 1.0E-3D, "tilt");
    }

    @Test
    void markersKeepTheNewestFiveAndCycleFromTheSelection() throws Exception {
        // Six x presses add markers 1 to 6 and keep the newest five, with the newest selected.
        // Pressing c wraps from 6 to 2, then steps to 3. A seventh marker evicts 2 and becomes the
        // selection. Backspace clears the list, leaving selection -1.
        Game.run(TargetingRulesTest.class, OPEN + """
                tick 1
                key x
                key x
                key x
                key x
                key x
                key x
                @markers 2,3,4,5,6 6
                key c
                @markers 2,3,4,5,6 2
                key c
                @markers 2,3,4,5,6 3
                key x
                @markers 3,4,5,6,7 7
                key backspace
                @markers none -1
                """);
    }

    static void markers(String... expected) {
        List<String> ids = view().tacticalMarkers().stream().map(marker -> String.valueOf(marker.id())).toList();
        // The expected string is the ids joined by commas, or "none" when no marker is left.
        assertEquals(expected[0], ids.isEmpty() ? "none" : String.join(",", ids));
        assertEquals(Integer.parseInt(expected[1]), view().selectedMarkerId());
    }

    @Test
    void gunStateIsClampedToEachWeaponAndAClientReloadRefills() throws Exception {
        // The cannon (slot 2) is set empty with 3 reload ticks; the refill, and its one reload
        // sound, must come on the tick after the marker, not before.
        Game game = Game.run(TargetingRulesTest.class, OPEN + """
                tick 60
                @clamps
                @state 2 0 3
                tick 2
                = refill
                tick 1
                @state
                """);
        assertTrue(game.after("refill").contains("client: sound skylance:reload_complete"));
        // Exactly one reload sound over the whole run, so the clamping probe's updates must not
        // trigger it.
        assertEquals(1, game.count("client: sound skylance:reload_complete"));
    }

    /** Magazine and reload length of slots 1-8. */
    static void clamps() {
        int[] magazines = {120, 12, 2, 1, 2, 3, 2, 2};
        int[] reloads = {50, 60, 120, 240, 100, 90, 100, 140};
        ClientTargetingSystem view = view();
        for (int slot = 1; slot <= 8; slot++) {
            // Every reading is of the selected slot: 1000 must clamp down to that slot's magazine
            // and reload length, and -5 must clamp up to 0.
            view.acceptGunState(slot, 1000, 1000);
            view.selectWeaponSlot(slot);
            assertEquals(magazines[slot - 1], view.gunRoundsRemaining(), "rounds " + slot);
            assertEquals(reloads[slot - 1], view.gunReloadTicks(), "reload " + slot);
            view.acceptGunState(slot, -5, -5);
            assertEquals(0, view.gunRoundsRemaining(), "rounds " + slot);
            assertEquals(0, view.gunReloadTicks(), "reload " + slot);
        }
        // Slot 8 stays selected and was just set to 0, so a 0 here means the update for slot 9 did
        // not touch it.
        view.acceptGunState(9, 7, 7);
        assertEquals(0, view.gunRoundsRemaining());
    }

    /** With arguments: accept slot, rounds, reload and select the slot. Without: the cannon has refilled. */
    static void state(String... a) {
        if (a.length == 0) {
            assertEquals(12, view().gunRoundsRemaining());
            assertEquals(0, view().gunReloadTicks());
            return;
        }
        view().acceptGunState(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        view().selectWeaponSlot(Integer.parseInt(a[0]));
    }

    @Test
    void battleDamageReportsMergeForOneWeaponNearbyWhileShown() throws Exception {
        // Each line reads slot, affected, destroyed, blocks, radius, x, then ":" at a[6] and the
        // expected report at a[7] to a[11]. Trace: the x 30 report from slot 3 merges (2+1
        // affected, 0+5 blocks, larger radius 2.45). Negative counts leave it unchanged. Slot 2
        // replaces it. A slot 2 report 43 blocks away replaces rather than merges. After 120 ticks
        // the same report stands alone again.
        Game.run(TargetingRulesTest.class, OPEN + """
                tick 1
                @report 3 2 1 0 2.45 0 : 3 2 1 0 2.45
                @report 3 1 0 5 1.0 30 : 3 3 1 5 2.45
                @report 3 -4 -4 -4 1.0 60 : 3 3 1 5 2.45
                @report 2 1 0 0 4.25 60 : 2 1 0 0 4.25
                @report 2 1 0 0 1.0 103 : 2 1 0 0 1.0
                tick 120
                @report 2 1 0 0 1.0 103 : 2 1 0 0 1.0
                """);
    }

    /**
     * Reports slot, affected, destroyed, blocks, radius at x (z 0), then checks the shown report:
     * slot, affected, destroyed, blocks, radius.
     */
    static void report(String... a) {
        view().acceptBattleDamage(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]),
                Float.parseFloat(a[4]), new Vec3(Double.parseDouble(a[5]), 64.0D, 0.0D));
        assertTrue(view().hasBattleDamageReport());
        assertEquals(List.of(a[7], a[8], a[9], a[10], a[11]), List.of(String.valueOf(view().bdaWeaponSlot()),
                String.valueOf(view().bdaAffectedEntities()), String.valueOf(view().bdaDestroyedEntities()),
                String.valueOf(view().bdaTerrainBlocks()), String.valueOf(view().bdaEffectRadius())));
    }

    @Test
    void whileTheWeaponGuideIsOpenKeysBrowseItAndEscapeClosesOnlyIt() throws Exception {
        // While the guide is open, d, page_down and right step forward and a, page_up and left
        // step back, so those six keys net out at weapon 3. Scrolling, held movement and attack
        // change nothing, and d wraps from 8 to 1. Once the guide is closed, 3 selects the weapon.
        Game game = Game.run(TargetingRulesTest.class, FeaturesTest.BOOTED + """
                key g
                key 3
                @guide 3 1
                key d
                key page_down
                key right
                key a
                key page_up
                key left
                @guide 3 1
                scroll 1
                key kp_8
                @guide 8 1
                key d
                @guide 1 1
                key w down
                attack down
                tick 5
                attack up
                key w up
                key escape
                tick 1
                @guide closed 1
                key g
                key g
                key 3
                @guide closed 3
                """);
        // Neither the held attack nor escape may send gunfire or open a screen while the guide has
        // the keys.
        assertFalse(game.out.contains("gunfire_request GunfireRequestPayload"));
        assertFalse(game.out.contains("client: screen"));
    }

    /** The guide's weapon (or "closed") and the selected weapon; the view stays open, unzoomed and unpanned. */
    static void guide(String... expected) {
        assertTrue(view().isActive());
        assertEquals(expected[0], view().isWeaponGuideVisible() ? String.valueOf(view().weaponGuideWeapon().slot()) : "closed");
        assertEquals(Integer.parseInt(expected[1]), view().selectedWeapon().slot());
        // 68 is the unzoomed radius and 0.5 the unpanned target x, so the scroll and the held w
        // leave the view as it was.
        assertEquals(68.0D, view().orbitRadius());
        assertEquals(0.5D, view().displayTarget().x, 0.1D);
    }

    @Test
    void theViewClosesOnAScreenALostDesignatorOrALeftLevel() throws Exception {
        // The view is opened and closed three ways in turn: by a screen from e, by losing the
        // designator, and by leaving the level. use reopens it after each closing but the last, so
        // three clears are expected.
        Game game = Game.run(TargetingRulesTest.class, OPEN + """
                tick 1
                key e
                tick 1
                key escape
                use
                tick 1
                @takeDesignator
                tick 1
                give skylance:aerial_designator
                use
                tick 1
                @leaveLevel
                tick 1
                """);
        assertEquals(3, game.count("client: post effect cleared"));
    }

    static void takeDesignator() {
        // Empties inventory slot 0, which is where the script expects the designator to be held.
        Minecraft.getInstance().player.getInventory().setItem(0, ItemStack.EMPTY);
    }

    static void leaveLevel() {
        // Sets the client's level to null directly, so the next tick runs with no level loaded.
        Minecraft.getInstance().level = null;
    }
}
