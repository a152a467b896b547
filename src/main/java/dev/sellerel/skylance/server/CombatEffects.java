package dev.sellerel.skylance.server;

import dev.sellerel.skylance.ModEntities;
import dev.sellerel.skylance.entity.ImpactAftermathEntity;
import dev.sellerel.skylance.network.BattleDamagePayload;
import dev.sellerel.skylance.network.FabricNetworkingBridge;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * What the weapons leave behind on the server: the lingering aftermath at an impact and the battle
 * damage report for the player who fired.
 */
public final class CombatEffects {
    private CombatEffects() {
    }

    /**
     * Each call spawns exactly one aftermath entity.
     */
    public static void spawnAftermath(ServerLevel level, Vec3 impact, int weaponSlot) {
        ImpactAftermathEntity aftermath = new ImpactAftermathEntity(ModEntities.IMPACT_AFTERMATH.get(), level);
        // configure runs before addFreshEntity, so the entity joins the level already placed and
        // set to its slot.
        aftermath.configure(impact, weaponSlot);
        level.addFreshEntity(aftermath);
    }

    public static void sendBattleDamage(ServerLevel level, UUID ownerId, int weaponSlot, int affected, int destroyed,
                                        int terrainBlocks, float effectRadius, Vec3 impact) {
        // The report goes to the owner alone; an owner who is unknown or offline gets none.
        ServerPlayer owner = ownerId == null ? null : level.getServer().getPlayerList().getPlayer(ownerId);
        if (owner == null) {
            return;
        }
        // The owner is found in the server-wide player list, so an owner in another dimension
        // still gets the report.
        FabricNetworkingBridge.sendToPlayer(owner, new BattleDamagePayload(weaponSlot, affected, destroyed, terrainBlocks,
                effectRadius, impact.x, impact.y, impact.z));
    }
}
