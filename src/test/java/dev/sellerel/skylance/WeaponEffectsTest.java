package dev.sellerel.skylance;

import static dev.sellerel.skylance.FeaturesTest.BOOTED;
import static dev.sellerel.skylance.FeaturesTest.field;
import static dev.sellerel.skylance.FeaturesTest.fire;
import static dev.sellerel.skylance.FeaturesTest.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.sellerel.skylance.entity.GuidedMissileEntity;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;

import org.junit.jupiter.api.Test;

/** What the weapons leave in the world, by the rules of their entities. */
class WeaponEffectsTest {
    /** Each "x y z state" quadruple: the block there as the client sees it. */
    static void blocks(String... a) {
        // Arguments go in fours, so a count that is not a multiple of four fails with an index
        // error on the last group.
        for (int i = 0; i < a.length; i += 4) {
            BlockPos pos = new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
            // This reads the client's level, so it checks what reached the client. The expected
            // text is the block state's toString, and the position labels a failing check.
            assertEquals(a[i + 3], Minecraft.getInstance().level.getBlockState(pos).toString(), pos.toString());
        }
    }

    @Test
    void theCraterSparesBedrockTheWorldBorderAndUnloadedColumns() throws Exception {
        // Looking west from x -190, the view's anchor is x -237.5, next to the border at x -240.
        Game west = Game.run(WeaponEffectsTest.class, """
                tp -190 64 48
                look 90 0
                setblock -237 58 48 bedrock
                """ + BOOTED + fire(4) + """
                tick 60
                @blocks -237 58 48 minecraft:bedrock -236 58 48 minecraft:air -240 63 48 minecraft:air -240 60 48 minecraft:air
                @blocks -241 63 48 minecraft:grass_block -241 60 48 minecraft:stone
                """);
        // This pins the first run's premise: the blast centres on x -237.5, so air at -240 and
        // untouched blocks at -241 show where the border stops the crater.
        assertEquals(-237.5D, field(west.lines("GunfireRequestPayload[weaponSlot=4").get(0), "targetX"), 0.01D);
        // Looking east from x 220, the anchor is x 268.5; chunks end at x 271.
        Game.run(WeaponEffectsTest.class, """
                tp 220 64 48
                look -90 0
                """ + BOOTED + fire(4) + """
                tick 60
                @blocks 271 63 48 minecraft:air 272 63 48 minecraft:grass_block 272 60 48 minecraft:stone
                """);
    }

    @Test
    void smokeBlindsAndTheEmpFieldSwitchesPowerOffThenPutsBackWhatIsStillThere() throws Exception {
        // The lamp at 0 64 45 becomes stone while the field is up. After the field lifts, that
        // spot must stay stone while the other three blocks get their power back.
        Game game = Game.run(WeaponEffectsTest.class, """
                summon zombie 3 64 51
                setblock 2 64 48 lever[powered=true]
                setblock 0 64 51 redstone_lamp[lit=true]
                setblock -1 64 46 redstone_wire[power=15]
                setblock 0 64 45 redstone_lamp[lit=true]
                """ + BOOTED + fire(7) + fire(8) + """
                tick 50
                @blocks 2 64 48 minecraft:lever[powered=false] 0 64 51 minecraft:redstone_lamp[lit=false]
                @blocks -1 64 46 minecraft:redstone_wire[power=0] 0 64 45 minecraft:redstone_lamp[lit=false]
                setblock 0 64 45 stone
                tick 160
                @blocks 2 64 48 minecraft:lever[powered=true] 0 64 51 minecraft:redstone_lamp[lit=true]
                @blocks -1 64 46 minecraft:redstone_wire[power=15] 0 64 45 minecraft:stone
                """);
        // The four terrain blocks are the lever, both lamps and the wire placed above.
        assertEquals(1, game.count("BattleDamagePayload[weaponSlot=8,", "terrainBlocks=4,"));
        // Each effect must be added to the zombie exactly once.
        for (String effect : new String[] {"blindness", "weakness", "glowing"}) {
            assertEquals(1, game.count("server: effect added", "minecraft:zombie minecraft:" + effect), effect);
        }
    }

    @Test
    void aGuidedMissileFollowsTheLockedTargetAndTheLockDropsWhenItDies() throws Exception {
        Game game = Game.run(WeaponEffectsTest.class, BOOTED + """
                summon zombie 0.5 64 48.5 0 -0.05
                tick 15
                """ + fire(5) + """
                tick 44
                @where
                tick 16
                @lost
                @reloadedMissile
                tick 40
                """);
        String request = game.lines("GunfireRequestPayload[weaponSlot=5").get(0);
        // A positive id shows the lock was on the zombie when the missile was fired.
        assertTrue(field(request, "trackedEntityId") > 0);
        double impact = field(game.lines("GunImpactPayload[weaponSlot=5").get(0), "z");
        // The zombie walks 0.05 a tick toward -z; the missile lands about five ticks after "where".
        assertEquals(field(game.lines("zombie z=").get(0), "z") - 0.25D, impact, 0.3D);
        // Landing more than two blocks short of the aimed z shows the missile followed the target
        // rather than the aim point.
        assertTrue(field(request, "targetZ") - impact > 2.0D);
        // The zombie dies exactly once, and that death is what drops the lock that lost() checks.
        assertEquals(1, game.count("server: entity removed", "minecraft:zombie killed"));
        // A missile reloaded from disk (nothing saved) drifts on without detonating.
        assertEquals(1, game.count("GunImpactPayload[weaponSlot=5"));
    }

    @Test
    void aTrackedHailstormSalvoHomesOnItsTarget() throws Exception {
        Game game = Game.run(WeaponEffectsTest.class, BOOTED + """
                summon zombie 0.5 64 48.5 0 -0.05
                tick 15
                """ + fire(6) + "tick 60");
        List<String> impacts = game.lines("GunImpactPayload[weaponSlot=6");
        // There is one impact per rocket of the salvo.
        assertEquals(6, impacts.size());
        // Tracked, the six rockets converge on the zombie (x 0.5) instead of ringing the point
        // 3.2 to 4.8 blocks out; the first blast throws it up and the rest follow it into the air.
        for (String impact : impacts) {
            assertEquals(0.5D, field(impact, "x"), 0.6D);
        }
        assertTrue(field(impacts.get(5), "y") > 66.0D);
    }

    /**
     * Prints the zombie's bounding box centre; the missile test reads the line back by its "zombie
     * z=" prefix.
     */
    static void where() {
        System.out.println("zombie z=" + FeaturesTest.zombie().getBoundingBox().getCenter().z);
    }

    /** A guided missile as a chunk load leaves it: created by its type, with no saved state to read. */
    static void reloadedMissile() {
        ServerLevel level = PayloadWire.server.overworld();
        GuidedMissileEntity missile = ModEntities.GUIDED_MISSILE.get().create(level, EntitySpawnReason.LOAD);
        missile.setPos(0.5D, 90.0D, 40.5D);
        level.addFreshEntity(missile);
    }

    /**
     * After the target dies, the view must hold no lock and must show the lock-lost status.
     */
    static void lost() {
        assertFalse(view().hasTargetLock());
        assertEquals("hud.skylance.status_lock_lost", view().statusKey());
    }
}
