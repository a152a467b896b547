/*
 * Draws an expanding ring for the shockwave entity, using the radius and life progress the entity
 * reports for the current partial tick. From those two values, submit derives the ring's
 * thickness, the outer wall's height and the alpha. It then emits one flat quad and one wall quad
 * for each of the SEGMENTS slices into a single lightning-type batch, through the private quad
 * helper. No pose is pushed, so the geometry sits in entity-local space centred on the entity.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.sellerel.skylance.entity.HeavyShockwaveEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renders the expanding ground shockwave as a flat ring with a vertical outer
 * wall that shrinks and fades over the wave's life.
 */
public final class HeavyShockwaveRenderer
        extends EntityRenderer<HeavyShockwaveEntity, SkyLanceEntityRenderState<HeavyShockwaveEntity>> {
    /**
     * Each segment spans 5 degrees. With two quads per segment, a frame emits 144 quads.
     */
    private static final int SEGMENTS = 72;
    private static final Identifier UNUSED_TEXTURE =
            Identifier.fromNamespaceAndPath("skylance", "procedural/heavy_shockwave");

    public HeavyShockwaveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<HeavyShockwaveEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(HeavyShockwaveEntity shockwave,
                                   SkyLanceEntityRenderState<HeavyShockwaveEntity> state,
                                   float partialTick) {
        super.extractRenderState(shockwave, state, partialTick);
        state.entity = shockwave;
        state.entityYaw = shockwave.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<HeavyShockwaveEntity> state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        HeavyShockwaveEntity shockwave = state.entity;
        float partialTick = state.partialTick;
        float radius = shockwave.waveRadius(partialTick);
        // Below a radius of 0.25 nothing is drawn, not even the base submission.
        if (radius < 0.25F) {
            return;
        }

        float progress = shockwave.lifeProgress(partialTick);
        // The band widens slowly as the wave grows. For example, radius 10 gives a thickness of
        // 1.74, and radius 50 gives 2.7.
        float thickness = 1.5F + radius * 0.024F;
        // The clamp stops the inner radius from going negative while the wave is small. For
        // example, radius 1 gives a thickness of 1.524, so the inner radius becomes 0 and the ring
        // becomes a full disc.
        float innerRadius = Math.max(0.0F, radius - thickness);
        // The wall starts at height 2.0 when progress is 0 and shrinks to 0.45 when progress
        // reaches 1.
        float height = 0.45F + (1.0F - progress) * 1.55F;
        // Alpha starts at 122 and falls linearly with progress. It is held at a floor of 14 once
        // 122 × (1 - progress) rounds below 14, which happens at about progress 0.89.
        int alpha = Math.max(14, Math.round(122.0F * (1.0F - progress)));

        collector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vertices) -> {
            // angleB of the last segment equals 2π, so the final slice meets the first and the
            // ring closes.
            for (int segment = 0; segment < SEGMENTS; segment++) {
                double angleA = Math.PI * 2.0D * segment / SEGMENTS;
                double angleB = Math.PI * 2.0D * (segment + 1) / SEGMENTS;
                float outerAx = (float) Math.cos(angleA) * radius;
                float outerAz = (float) Math.sin(angleA) * radius;
                float outerBx = (float) Math.cos(angleB) * radius;
                float outerBz = (float) Math.sin(angleB) * radius;
                float innerAx = (float) Math.cos(angleA) * innerRadius;
                float innerAz = (float) Math.sin(angleA) * innerRadius;
                float innerBx = (float) Math.cos(angleB) * innerRadius;
                float innerBz = (float) Math.sin(angleB) * innerRadius;

                // A flat ring near the ground and a vertical wall at the outer edge.
                quad(vertices, pose,
                        innerAx, 0.10F, innerAz,
                        innerBx, 0.10F, innerBz,
                        outerBx, 0.13F, outerBz,
                        outerAx, 0.13F, outerAz,
                        238, 243, 240, alpha);
                // The wall rises from y = 0.05 to the current height along the outer edge. Its
                // alpha is half the ring's, with a floor of 9.
                quad(vertices, pose,
                        outerAx, 0.05F, outerAz,
                        outerBx, 0.05F, outerBz,
                        outerBx, height, outerBz,
                        outerAx, height, outerAz,
                        210, 218, 214, Math.max(9, alpha / 2));
            }
        });

        // The base submission runs after the custom geometry, with the same pose as the ring.
        super.submit(state, poseStack, collector, cameraState);
    }

    /**
     * Writes the four corners in the order given, all with one colour, so the caller's argument
     * order decides the quad's winding.
     */
    private static void quad(VertexConsumer vertices, PoseStack.Pose pose,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             int red, int green, int blue, int alpha) {
        vertices.addVertex(pose, x1, y1, z1).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x2, y2, z2).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x3, y3, z3).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x4, y4, z4).setColor(red, green, blue, alpha);
    }
}
