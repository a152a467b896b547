/*
 * Binds each custom projectile and effect entity type to its renderer factory through Fabric's
 * EntityRendererRegistry, so the client can draw those entities.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.ModEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public final class ClientModEvents {
    private ClientModEvents() {
    }

    /**
     * Reads each entity type with get() at call time, so the ModEntities entries must already
     * resolve when this runs. It registers eleven types, one renderer constructor each.
     */
    public static void registerRenderers() {
        EntityRendererRegistry.register(ModEntities.AERIAL_GUN_ROUND.get(), AerialGunRoundRenderer::new);
        EntityRendererRegistry.register(ModEntities.AERIAL_CANNON_ROUND.get(), AerialCannonRoundRenderer::new);
        EntityRendererRegistry.register(ModEntities.CLUSTER_MISSILE.get(), ClusterMissileRenderer::new);
        EntityRendererRegistry.register(ModEntities.CLUSTER_BOMBLET.get(), ClusterBombletRenderer::new);
        EntityRendererRegistry.register(ModEntities.HEAVY_PENETRATOR.get(), HeavyPenetratorRenderer::new);
        EntityRendererRegistry.register(ModEntities.HEAVY_SHOCKWAVE.get(), HeavyShockwaveRenderer::new);
        EntityRendererRegistry.register(ModEntities.GUIDED_MISSILE.get(), GuidedMissileRenderer::new);
        EntityRendererRegistry.register(ModEntities.IMPACT_AFTERMATH.get(), ImpactAftermathRenderer::new);
        EntityRendererRegistry.register(ModEntities.UTILITY_PROJECTILE.get(), UtilityProjectileRenderer::new);
        EntityRendererRegistry.register(ModEntities.SMOKE_CLOUD.get(), SmokeCloudRenderer::new);
        EntityRendererRegistry.register(ModEntities.EMP_FIELD.get(), EmpFieldRenderer::new);
    }
}
