/*
 * Renders the minigun round procedurally, in the same way as the cannon round renderer, but with a
 * smaller, slimmer body of eight slices and a thinner trail. The render state carries the entity
 * from extraction to submit, where the flight vector sets the orientation and the camera distance
 * sets the scale.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.AerialGunRoundEntity;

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

public final class AerialGunRoundRenderer extends EntityRenderer<AerialGunRoundEntity, SkyLanceEntityRenderState<AerialGunRoundEntity>> {
    private static final Identifier UNUSED_TEXTURE = Identifier.fromNamespaceAndPath("skylance", "procedural/aerial_gun_round");

    public AerialGunRoundRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<AerialGunRoundEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(AerialGunRoundEntity round, SkyLanceEntityRenderState<AerialGunRoundEntity> state, float partialTick) {
        super.extractRenderState(round, state, partialTick);
        // submit calls getVisualFlightVector on this reference, so it must be refreshed on each
        // extraction.
        state.entity = round;
        state.entityYaw = round.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<AerialGunRoundEntity> state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        AerialGunRoundEntity round = state.entity;
        Vec3 motion = round.getVisualFlightVector();
        // Near-zero visual motion skips all drawing, since there is no direction to align the body
        // with.
        if (motion.lengthSqr() < 1.0E-6) {
            return;
        }

        Entity camera = Minecraft.getInstance().getCameraEntity();
        double cameraDistance = camera == null ? 68.0 : round.position().distanceTo(camera.getEyePosition());
        // Divides by 58 and clamps to 0.90..2.25. At 116 blocks the scale is 2.0; at 30 blocks,
        // 0.52 is raised to 0.90; the no-camera fallback of 68 gives about 1.17.
        float modelScale = (float) Mth.clamp(cameraDistance / 58.0, 0.90, 2.25);

        Vec3 direction = motion.normalize();
        // Aligns the model's +Y axis with the direction of travel.
        Quaternionf alignment = new Quaternionf().rotationTo(
                new Vector3f(0.0F, 1.0F, 0.0F),
                new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)
        );

        // Keeps the rotation and scale local to the custom geometry, leaving the stack as received
        // for super.submit.
        poseStack.pushPose();
        poseStack.rotate(alignment);
        poseStack.scale(modelScale, modelScale, modelScale);
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, vertices) -> {
            // Eight slices per piece. The coordinates climb from -0.625 to 0.66, and the final
            // piece ends at 0.0.
            int slices = 8;
            ProceduralProjectileMesh.frustum(vertices, pose, slices, -0.62F, -0.54F, 0.112F, 0.112F, 154, 126, 65, 255);
            ProceduralProjectileMesh.cap(vertices, pose, slices, -0.625F, 0.112F, 96, 82, 52, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, -0.54F, 0.18F, 0.098F, 0.091F, 207, 175, 91, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, 0.18F, 0.35F, 0.091F, 0.075F, 183, 116, 69, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, 0.35F, 0.66F, 0.075F, 0.0F, 211, 139, 82, 255);
        });
        // The trail goes into the lightning render type with alpha 74 and takes 0.026 where the
        // cannon trail takes 0.048.
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vertices) ->
                ProceduralProjectileMesh.crossedTrail(vertices, pose, 0.026F, -2.75F, -0.60F, 248, 250, 246, 74)
        );
        poseStack.popPose();

        super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
    }

}
