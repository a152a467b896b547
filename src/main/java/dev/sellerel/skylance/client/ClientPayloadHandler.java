/*
 * Turns payloads received from the server into client effects. Each handler builds a Vec3 from the
 * payload coordinates where needed, queues sounds in ClientAerialAudio and forwards data to
 * ClientTargetingSystem. Impact, burst and blast sounds are always queued, but targeting feedback
 * is passed on only when operatorFeedback is set. Gun state and battle damage go only to
 * targeting, and gunfire only to audio.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.network.BattleDamagePayload;
import dev.sellerel.skylance.network.ClusterBurstPayload;
import dev.sellerel.skylance.network.GunImpactPayload;
import dev.sellerel.skylance.network.GunStatePayload;
import dev.sellerel.skylance.network.GunfireSoundPayload;
import dev.sellerel.skylance.network.HeavyBlastPayload;

import net.minecraft.world.phys.Vec3;

public final class ClientPayloadHandler {
    private ClientPayloadHandler() {
    }

    public static void handleGunState(GunStatePayload payload) {
        ClientTargetingSystem.INSTANCE.acceptGunState(payload.weaponSlot(), payload.roundsRemaining(), payload.reloadTicks());
    }

    public static void handleGunImpact(GunImpactPayload payload) {
        // The sound is queued for every receiver, so bystanders hear impacts too; only the
        // operator-flagged copy updates the targeting display.
        ClientAerialAudio.INSTANCE.scheduleImpact(payload.weaponSlot(), new Vec3(payload.x(), payload.y(), payload.z()));
        if (payload.operatorFeedback()) {
            ClientTargetingSystem.INSTANCE.acceptGunImpact(payload.weaponSlot(), payload.x(), payload.y(), payload.z());
        }
    }

    public static void handleGunfireSound(GunfireSoundPayload payload) {
        // Routed through propagation, so distant shots are heard late in proportion to their
        // distance.
        ClientAerialAudio.INSTANCE.scheduleRemoteWeaponFire(payload.weaponSlot(), new Vec3(payload.x(), payload.y(), payload.z()));
    }

    public static void handleClusterBurst(ClusterBurstPayload payload) {
        // One Vec3 is shared by the audio and targeting calls.
        Vec3 burst = new Vec3(payload.x(), payload.y(), payload.z());
        ClientAerialAudio.INSTANCE.scheduleClusterBurst(burst);
        if (payload.operatorFeedback()) {
            ClientTargetingSystem.INSTANCE.acceptClusterBurst(burst);
        }
    }

    public static void handleHeavyBlast(HeavyBlastPayload payload) {
        Vec3 blast = new Vec3(payload.x(), payload.y(), payload.z());
        ClientAerialAudio.INSTANCE.scheduleHeavyBlast(blast);
        if (payload.operatorFeedback()) {
            ClientTargetingSystem.INSTANCE.acceptHeavyBlast(blast);
        }
    }

    public static void handleBattleDamage(BattleDamagePayload payload) {
        ClientTargetingSystem.INSTANCE.acceptBattleDamage(payload.weaponSlot(), payload.affectedEntities(), payload.destroyedEntities(), payload.terrainBlocks(),
                payload.effectRadius(), new Vec3(payload.x(), payload.y(), payload.z()));
    }
}
