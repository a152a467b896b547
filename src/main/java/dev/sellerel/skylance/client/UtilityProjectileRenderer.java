/*
 * Renders utility projectile entities as procedurally built meshes pointed along their synced
 * flight vector, with a glowing trail behind. extractRenderState copies the entity, its yaw and
 * the partial tick into the render state, and submit reads the entity back from that state to
 * build geometry. Entities in weapon slot 7 get their own proportions, colours and a fainter,
 * narrower trail; every other slot shares one look.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.UtilityProjectileEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Procedural renderer for utility projectiles, with a separate look for the slot 7 pod. */
public final class UtilityProjectileRenderer
        extends EntityRenderer<UtilityProjectileEntity, SkyLanceEntityRenderState<UtilityProjectileEntity>> {
    private static final Identifier UNUSED_TEXTURE =
            Identifier.fromNamespaceAndPath("skylance", "procedural/utility_projectile");

    public UtilityProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zero radius and strength remove the ground shadow for these projectiles.
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<UtilityProjectileEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(
            UtilityProjectileEntity entity,
            SkyLanceEntityRenderState<UtilityProjectileEntity> state,
            float partialTicks
    ) {
        super.extractRenderState(entity, state, partialTicks);
        // submit reads the flight vector through this reference, so it must be set on every
        // extraction.
        state.entity = entity;
        state.entityYaw = entity.getYRot();
        state.partialTick = partialTicks;
    }

    @Override
    public void submit(
            SkyLanceEntityRenderState<UtilityProjectileEntity> state,
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            CameraRenderState cameraState
    ) {
        UtilityProjectileEntity entity = state.entity;
        Vec3 visualFlight = entity.getVisualFlightVector();
        // A flight vector shorter than about 0.001 has no usable direction to align to. In that
        // case nothing is drawn, and super.submit is skipped as well.
        if (visualFlight.lengthSqr() < 1.0E-6D) {
            return;
        }
        Entity camera = Minecraft.getInstance().getCameraEntity();
        // Meshes grow with camera distance. At 33 blocks the ratio is 0.5, which is clamped up to
        // 0.92; at 132 blocks it is 2.0; beyond 165 blocks the 2.50 cap holds. With no camera
        // entity, 70 is used, giving about 1.06.
        double distance = camera == null ? 70.0D : entity.position().distanceTo(camera.getEyePosition());
        float scale = (float) Mth.clamp(distance / 66.0D, 0.92D, 2.50D);
        Vec3 direction = visualFlight.normalize();
        // Rotates the mesh's +Y axis onto the flight direction, so the models below are built
        // along Y with the nose toward positive Y.
        Quaternionf alignment = new Quaternionf().rotationTo(
                new Vector3f(0.0F, 1.0F, 0.0F),
                new Vector3f((float)direction.x, (float)direction.y, (float)direction.z)
        );
        boolean smokePod = entity.weaponSlot() == 7;

        // The push and pop confine the rotation and scale to this projectile's geometry.
        // super.submit runs after popPose with the caller's pose.
        poseStack.pushPose();
        poseStack.rotate(alignment);
        poseStack.scale(scale, scale, scale);

        nodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, consumer) -> {
            if (smokePod) {
                // Both body sections share warheadY as their boundary, and the nose section closes
                // to radius 0.0 at y1.
                float y0 = -1.18F, warheadY = 0.72F, y1 = 1.40F;
                ProceduralProjectileMesh.frustum(consumer, pose, 12, y0, warheadY, 0.36F, 0.34F,
                        68, 74, 70, 255);
                ProceduralProjectileMesh.frustum(consumer, pose, 12, warheadY, y1, 0.34F, 0.0F,
                        164, 171, 165, 255);
                ProceduralProjectileMesh.frustum(consumer, pose, 12, -0.24F, -0.08F, 0.39F,
                        0.39F, 118, 127, 119, 255);
                // Two thin boxes crossed at the tail, one flat across X and one across Z.
                ProceduralProjectileMesh.box(consumer, pose, -0.6F, -1.32F, -0.04F,
                        0.6F, -0.72F, 0.04F, 76, 83, 78, 255);
                ProceduralProjectileMesh.box(consumer, pose, -0.04F, -1.32F, -0.6F,
                        0.04F, -0.72F, 0.6F, 76, 83, 78, 255);
            } else {
                float y0 = -1.22F, warheadY = 0.54F, y1 = 1.56F;
                ProceduralProjectileMesh.frustum(consumer, pose, 10, y0, warheadY, 0.30F, 0.27F,
                        84, 104, 103, 255);
                ProceduralProjectileMesh.frustum(consumer, pose, 10, warheadY, y1, 0.27F, 0.0F,
                        207, 227, 225, 255);
                ProceduralProjectileMesh.frustum(consumer, pose, 10, -0.36F, -0.18F, 0.34F,
                        0.34F, 118, 219, 215, 255);
                ProceduralProjectileMesh.box(consumer, pose, -0.52F, -1.30F, -0.035F,
                        0.52F, -0.70F, 0.035F, 74, 118, 116, 255);
                ProceduralProjectileMesh.box(consumer, pose, -0.035F, -1.30F, -0.52F,
                        0.035F, -0.70F, 0.52F, 74, 118, 116, 255);
            }
        });
        // The trail lies behind the tail, from y -3.80 to -1.24. It is submitted with the
        // lightning render type, separately from the body's debug quads.
        nodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, consumer) ->
                ProceduralProjectileMesh.crossedTrail(
                        consumer, pose, smokePod ? 0.10F : 0.14F, -3.80F, -1.24F,
                        smokePod ? 145 : 175, smokePod ? 153 : 235,
                        smokePod ? 147 : 232, smokePod ? 42 : 90
                )
        );
        poseStack.popPose();
        super.submit(state, poseStack, nodeCollector, cameraState);
    }
}
