package dev.sellerel.skylance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sellerel.skylance.client.ClientAerialAudio;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** ClientAerialAudio's propagation: when a queued sound reaches the listener, and the queue's cap. */
class AudioRulesTest {
    @Test
    void aSoundPlaysOnTheTickItsWaveReachesTheListenerAndTheQueueKeepsTheNewest256() throws Exception {
        // @schedule runs after the first tick. The markers split the output at 4, 5 and 6 ticks
        // after scheduling, and @flood runs after that.
        Game game = Game.run(AudioRulesTest.class, """
                tick 1
                @schedule
                tick 4
                = fifth
                tick 1
                = sixth
                tick 1
                = flood
                @flood
                tick 10
                """);
        // Nothing is heard in the first four ticks. 85.7 / 17.15 is just under 5 and 19.9 / 4 is
        // 4.975, so both round up to 5 ticks.
        assertEquals(0, game.out.substring(0, game.out.indexOf("= fifth")).lines().filter(line -> line.startsWith("client: sound")).count());
        String fifth = game.after("fifth");
        // On the fifth tick the first M134 impact plays, and the heavy blast plays as both the 40
        // mm impact and the cluster burst.
        assertEquals(1, fifth.lines().filter(line -> line.startsWith("client: sound skylance:m134_impact")).count());
        assertEquals(1, fifth.lines().filter(line -> line.startsWith("client: sound skylance:cannon_40mm_impact")).count());
        assertEquals(1, fifth.lines().filter(line -> line.startsWith("client: sound skylance:cluster_burst")).count());
        // 85.8 / 17.15 is just over 5, so the second impact waits one tick more.
        assertEquals(1, game.after("sixth").lines().filter(line -> line.startsWith("client: sound skylance:m134_impact")).count());
        String flood = game.after("flood");
        // 44 EMP sounds and 256 M134 impacts make 300. The cap keeps the newest 256, so every M134
        // impact plays and none of the EMP sounds queued first does.
        assertEquals(256, flood.lines().filter(line -> line.startsWith("client: sound skylance:m134_impact")).count());
        assertEquals(0, flood.lines().filter(line -> line.startsWith("client: sound skylance:cluster_burst")).count());
    }

    /**
     * From the listener (the player's eye): M134 impacts 85.7 and 85.8 blocks away (5 and 6 ticks
     * at 17.15 a tick) and a heavy blast 19.9 away (5 ticks at 4 a tick).
     */
    static void schedule() {
        Vec3 eye = Minecraft.getInstance().getCameraEntity().getEyePosition();
        ClientAerialAudio.INSTANCE.scheduleImpact(1, eye.add(85.7D, 0.0D, 0.0D));
        ClientAerialAudio.INSTANCE.scheduleImpact(1, eye.add(0.0D, 0.0D, 85.8D));
        ClientAerialAudio.INSTANCE.scheduleHeavyBlast(eye.add(0.0D, 19.9D, 0.0D));
    }

    /** 300 sounds at the listener: 22 EMP impacts (two sounds each), then 256 M134 impacts. */
    static void flood() {
        Vec3 eye = Minecraft.getInstance().getCameraEntity().getEyePosition();
        for (int i = 0; i < 22; i++) {
            ClientAerialAudio.INSTANCE.scheduleImpact(8, eye);
        }
        for (int i = 0; i < 256; i++) {
            ClientAerialAudio.INSTANCE.scheduleImpact(1, eye);
        }
    }
}
