/*
 * Renders smoke cloud entities without drawing any geometry of its own: submit only forwards to
 * the base renderer. extractRenderState still stores the entity, its yaw and the partial tick in
 * the shared render state. Only the shadow radius is zeroed here; shadowStrength keeps the base
 * value.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.SmokeCloudEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

public final class SmokeCloudRenderer
        extends EntityRenderer<SmokeCloudEntity, SkyLanceEntityRenderState<SmokeCloudEntity>> {
    private static final Identifier UNUSED_TEXTURE =
            Identifier.fromNamespaceAndPath("skylance", "procedural/smoke_cloud");

    public SmokeCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero radius means no ground shadow is drawn under the cloud.
        this.shadowRadius = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<SmokeCloudEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(SmokeCloudEntity entity,
                                   SkyLanceEntityRenderState<SmokeCloudEntity> state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.entity = entity;
        state.entityYaw = entity.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<SmokeCloudEntity> state,
                       PoseStack pose,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        // Only the base submission happens here; this renderer adds no custom geometry.
        super.submit(state, pose, collector, cameraState);
    }
}
