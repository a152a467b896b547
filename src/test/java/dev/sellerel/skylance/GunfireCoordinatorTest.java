/*
 * Runs scripted game sessions in which each "@request" line calls request inside the run's class
 * loader, so the payload goes out through that run's client networking exactly as the client would
 * send it. Each test then reads the captured output, either by marker section through Game.after
 * or by matching lines, and checks the "server: entity added", GunStatePayload and
 * GunImpactPayload lines the server produced. Every test calls Game.run rather than Game.once, so
 * no two tests share a session or its throttle and magazine state.
 */
package dev.sellerel.skylance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellerel.skylance.network.FabricClientNetworking;
import dev.sellerel.skylance.network.GunfireRequestPayload;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The server's checks on gunfire requests, sent as the client sends them. */
class GunfireCoordinatorTest {
    /**
     * Sends a request: weapon slot, tracked entity ("zombie" for the zombie, whose centre x led by
     * 29 ticks of its motion is printed; anything else for none), source x y z, target x y z.
     */
    static void request(String... a) {
        // Minus one means no tracked entity; scripts pass "-1" here, but any word other than
        // "zombie" gives the same result.
        int tracked = -1;
        if (a[1].equals("zombie")) {
            Entity zombie = FeaturesTest.zombie();
            tracked = zombie.getId();
            // The printed lead is what the tracking test compares the impact against; for
            // instance, a motion of 0.1 a tick in x adds 2.9 blocks to the centre x.
            System.out.println("led x=" + (zombie.getBoundingBox().getCenter().x + zombie.getDeltaMovement().x * 29));
        }
        // Double.parseDouble accepts "NaN", which is how the not-finite case reaches the server;
        // fewer than eight arguments throw ArrayIndexOutOfBoundsException.
        double[] v = new double[6];
        for (int i = 0; i < 6; i++) {
            v[i] = Double.parseDouble(a[i + 2]);
        }
        // The payload takes the slot, then the tracked id, then source x y z, then target x y z.
        FabricClientNetworking.sendToServer(new GunfireRequestPayload(Integer.parseInt(a[0]), tracked, v[0], v[1], v[2], v[3], v[4], v[5]));
    }

    @Test
    void eachBadRequestIsIgnored() throws Exception {
        // The first request comes before the designator is given; each later case breaks one rule;
        // the player is teleported far out for the player-distance case and back before the
        // limits. The two accepted requests use different slots, so the same-tick throttle cannot
        // drop the second.
        Game game = Game.run(GunfireCoordinatorTest.class, """
                = no designator
                @request 1 -1 0 100 0 0 64 20
                tick 1
                give skylance:aerial_designator
                = not finite
                @request 1 -1 0 NaN 0 0 64 20
                tick 1
                = unknown weapon
                @request 9 -1 0 100 0 0 64 20
                tick 1
                = source too far from the target
                @request 1 -1 -130 100 0 200 64 0
                tick 1
                = source too low
                @request 1 -1 0 73.9 0 0 64 20
                tick 1
                = source too high
                @request 1 -1 0 335.1 0 0 64 20
                tick 1
                = outside the border
                @request 1 -1 -250 100 0 -250 64 0
                tick 1
                = unloaded chunk
                @request 1 -1 300 100 0 300 64 0
                tick 1
                tp -239 64 -239
                = target too far from the player
                @request 1 -1 220 100 220 220 64 220
                tick 1
                tp 0 64 0
                = accepted at the limits
                @request 1 -1 0 74 0 0 64 20
                @request 2 -1 0 335 0 0 64 20
                tick 1
                """);
        // A section runs to the next marker, so it includes the tick after its request, which is
        // when any spawn or payload would be printed.
        for (String refused : List.of("no designator", "not finite", "unknown weapon", "source too far from the target",
                "source too low", "source too high", "outside the border", "unloaded chunk", "target too far from the player")) {
            assertFalse(game.after(refused).contains("server: entity added"), refused);
            assertFalse(game.after(refused).contains("server: payload"), refused);
        }
        String accepted = game.after("accepted at the limits");
        // Source heights 74 and 335 must both be accepted, while 73.9 and 335.1 above were
        // refused, so both bounds are inclusive.
        assertTrue(accepted.contains("skylance:aerial_gun_round") && accepted.contains("skylance:aerial_cannon_round"));
    }

    @Test
    void throttleReloadAndStateSync() throws Exception {
        // Slot 1 has a 120-round magazine: two shots fire (same tick, two ticks on), so 118
        // remain. Slot 5 has 2 rounds and a 100-tick reload.
        Game game = Game.run(GunfireCoordinatorTest.class, """
                give skylance:aerial_designator
                = same tick
                @request 1 -1 0 100 0 0 64 20
                @request 1 -1 0 100 0 0 64 20
                tick 1
                = next tick
                @request 1 -1 0 100 0 0 64 20
                tick 1
                = two ticks on
                @request 1 -1 0 100 0 0 64 20
                tick 1
                = emptied
                @request 5 -1 0 100 0 0 64 20
                tick 30
                @request 5 -1 0 100 0 0 64 20
                tick 1
                = reloading
                @request 5 -1 0 100 0 0 64 20
                tick 1
                = reloaded
                tick 98
                = refilled
                @request 5 -1 0 100 0 0 64 20
                tick 1
                """);
        assertEquals(1, game.after("same tick").lines().filter(line -> line.contains("server: entity added")).count());
        // A request on the very next tick must spawn nothing.
        assertFalse(game.after("next tick").contains("server: entity added"));
        assertTrue(game.after("two ticks on").contains("GunStatePayload[weaponSlot=1, roundsRemaining=118, reloadTicks=0]"));
        String emptied = game.after("emptied");
        // Both slot 5 requests, 30 ticks apart, must spawn a missile, emptying the magazine and
        // starting the 100-tick reload.
        assertEquals(2, emptied.lines().filter(line -> line.contains("server: entity added") && line.contains("guided_missile")).count());
        assertTrue(emptied.contains("GunStatePayload[weaponSlot=5, roundsRemaining=0, reloadTicks=100]"));
        String reloading = game.after("reloading");
        assertFalse(reloading.contains("server: entity added"));
        // One tick into the reload, the counter is 99 and a further request spawns nothing.
        assertTrue(reloading.contains("GunStatePayload[weaponSlot=5, roundsRemaining=0, reloadTicks=99]"));
        assertTrue(game.after("reloaded").contains("GunStatePayload[weaponSlot=5, roundsRemaining=2, reloadTicks=0]"));
        // Firing once after the refill leaves 1 of the 2 rounds.
        assertTrue(game.after("refilled").contains("GunStatePayload[weaponSlot=5, roundsRemaining=1, reloadTicks=0]"));
    }

    @Test
    void aTrackedTargetIsLedOnlyWhenNearTheRequestedPoint() throws Exception {
        // The zombie is placed at x 10, z 20; the first target point is 10 blocks away in z and
        // the second 20 blocks away.
        Game game = Game.run(GunfireCoordinatorTest.class, """
                summon zombie 10 64 20 0.1 0
                give skylance:aerial_designator
                tick 20
                @request 1 zombie 0 100 0 10 64 30
                @request 2 zombie 0 100 0 10 64 40
                tick 40
                """);
        // The zombie is 10 blocks from the first point: the M134 round leads it by 29 ticks of its walk.
        String tracked = game.lines("GunImpactPayload[weaponSlot=1,").get(0);
        // Each lines(...).get(0) takes the first matching line, so only the first impact of each
        // slot is checked.
        assertEquals(FeaturesTest.field(game.lines("led x=").get(0), "x"), FeaturesTest.field(tracked, "x"), 0.6D);
        // Above 12 rules out a hit at the zombie's summon x of 10, so the round must have led a
        // moving target.
        assertTrue(FeaturesTest.field(tracked, "x") > 12.0D);
        // The impact z follows the zombie at 20, not the requested point at z 30.
        assertEquals(20.0D, FeaturesTest.field(tracked, "z"), 0.6D);
        // 20 blocks from the second point: the cannon round goes to the point.
        String untracked = game.lines("GunImpactPayload[weaponSlot=2,").get(0);
        assertEquals(10.0D, FeaturesTest.field(untracked, "x"), 0.3D);
        assertEquals(40.0D, FeaturesTest.field(untracked, "z"), 0.3D);
    }
}
