/*
 * Draws a dark, flat scorch disc just above the ground for an aftermath entity. The entity's style
 * number sets the disc's size, and its remaining fraction fades it. Styles 4 and above add an
 * outer ring. All geometry goes into one debugQuads batch inside a pushed pose that is lifted
 * slightly.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.ImpactAftermathEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/** Draws procedural scorch marks and rings on the terrain after an impact. */
public final class ImpactAftermathRenderer
        extends EntityRenderer<ImpactAftermathEntity, SkyLanceEntityRenderState<ImpactAftermathEntity>> {
    private static final Identifier UNUSED_TEXTURE =
            Identifier.fromNamespaceAndPath("skylance", "procedural/impact_aftermath");

    public ImpactAftermathRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<ImpactAftermathEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(ImpactAftermathEntity entity,
                                   SkyLanceEntityRenderState<ImpactAftermathEntity> state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.entity = entity;
        state.entityYaw = entity.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<ImpactAftermathEntity> state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        ImpactAftermathEntity entity = state.entity;
        float partialTick = state.partialTick;
        int style = entity.style();
        // The style picks the radius, from 0.24 for style 1 up to 5.75 for style 4. Any value
        // outside 1 to 6, including 0 or a negative number, falls back to 0.50.
        float radius = switch (style) {
            case 1 -> 0.24F;
            case 2 -> 1.18F;
            case 3 -> 0.62F;
            case 4 -> 5.75F;
            case 5 -> 2.45F;
            case 6 -> 0.86F;
            default -> 0.50F;
        };
        float remaining = entity.remainingFraction(partialTick);
        // Alpha stays at 128 while at least a third of the life remains, then falls linearly to a
        // floor of 32. For example, remaining 0.2 gives 128 × 0.6 = 76.8, which rounds to 77. The
        // floor is reached at about remaining 0.083, so the mark never becomes fully transparent
        // while the entity exists.
        int alpha = Math.max(32, Math.round(128.0F * Math.min(1.0F, remaining * 3.0F)));

        poseStack.pushPose();
        // The 0.025 lift keeps the disc just above the surface it lies on instead of exactly on
        // it.
        poseStack.translate(0.0F, 0.025F, 0.0F);
        collector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, mark) -> {
            // The disc is a 20-wedge fan at local y = 0, coloured near-black.
            ProceduralProjectileMesh.cap(mark, pose, 20, 0.0F, radius, 18, 21, 19, alpha);
            // Styles 4 and above also get an outer ring.
            if (style >= 4) {
                // This frustum rises only from y = 0.002 to 0.006, so it reads as a flat band from
                // 0.74 of the radius out to the full radius. For style 4 that is 4.255 to 5.75.
                // Its alpha is half the disc's, with a floor of 24.
                ProceduralProjectileMesh.frustum(mark, pose, 24, 0.002F, 0.006F,
                        radius * 0.74F, radius, 32, 35, 31, Math.max(24, alpha / 2));
            }
        });
        // The pose is popped before the base submit so the lift does not carry over to it.
        poseStack.popPose();
        super.submit(state, poseStack, collector, cameraState);
    }
}
