/*
 * Renders the 40mm cannon round from generated geometry rather than a model or texture, and draws
 * no shadow. extractRenderState stores the entity in the render state. submit then reads the
 * entity's visual flight vector, orients a stack of tapered solid segments and a translucent
 * crossed trail along that direction, and scales the whole shape with distance from the camera so
 * the round stays visible far away.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.AerialCannonRoundEntity;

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

public final class AerialCannonRoundRenderer extends EntityRenderer<AerialCannonRoundEntity, SkyLanceEntityRenderState<AerialCannonRoundEntity>> {
    private static final Identifier UNUSED_TEXTURE = Identifier.fromNamespaceAndPath("skylance", "procedural/aerial_cannon_round");

    public AerialCannonRoundRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<AerialCannonRoundEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(AerialCannonRoundEntity round, SkyLanceEntityRenderState<AerialCannonRoundEntity> state, float partialTick) {
        super.extractRenderState(round, state, partialTick);
        // submit works from the live entity rather than from copied fields, so this reference has
        // to be set on every extraction.
        state.entity = round;
        state.entityYaw = round.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<AerialCannonRoundEntity> state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        AerialCannonRoundEntity round = state.entity;
        Vec3 motion = round.getVisualFlightVector();
        // A round whose visual motion has a squared length under 1.0E-6 (a speed below 0.001) has
        // no direction to align to. In that case nothing is drawn, not even the base renderer's
        // part.
        if (motion.lengthSqr() < 1.0E-6) {
            return;
        }

        Entity camera = Minecraft.getInstance().getCameraEntity();
        double cameraDistance = camera == null ? 68.0 : round.position().distanceTo(camera.getEyePosition());
        // Scale is the distance divided by 56, clamped to 0.98..2.45. At 112 blocks it is 2.0; at
        // 20 blocks, 0.36 is raised to 0.98; at 200 blocks, 3.57 is capped at 2.45. With no camera
        // entity, the fallback distance of 68 gives about 1.21.
        float modelScale = (float) Mth.clamp(cameraDistance / 56.0, 0.98, 2.45);

        Vec3 direction = motion.normalize();
        // Rotates the mesh's +Y axis onto the flight direction, so geometry listed from negative
        // to positive Y lies along the path.
        Quaternionf alignment = new Quaternionf().rotationTo(
                new Vector3f(0.0F, 1.0F, 0.0F),
                new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)
        );

        // The rotation and scale stay inside this push and pop, so super.submit receives the pose
        // stack unchanged.
        poseStack.pushPose();
        poseStack.rotate(alignment);
        poseStack.scale(modelScale, modelScale, modelScale);
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, vertices) -> {
            // Ten slices per piece. The coordinates climb from -0.925 at the rear to 1.05, where
            // the last piece narrows to 0.0.
            int slices = 10;
            ProceduralProjectileMesh.frustum(vertices, pose, slices, -0.92F, -0.78F, 0.245F, 0.245F, 79, 84, 76, 255);
            ProceduralProjectileMesh.cap(vertices, pose, slices, -0.925F, 0.245F, 54, 58, 54, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, -0.78F, -0.10F, 0.225F, 0.218F, 137, 145, 124, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, -0.10F, 0.06F, 0.242F, 0.242F, 185, 151, 76, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, 0.06F, 0.42F, 0.215F, 0.185F, 151, 157, 139, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, 0.42F, 0.86F, 0.185F, 0.075F, 166, 171, 154, 255);
            ProceduralProjectileMesh.frustum(vertices, pose, slices, 0.86F, 1.05F, 0.075F, 0.0F, 211, 214, 202, 255);
        });
        // The trail uses the lightning render type with a pale yellow-white colour at alpha 84;
        // its negative coordinates place it behind the body.
        submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vertices) ->
                ProceduralProjectileMesh.crossedTrail(vertices, pose, 0.048F, -3.35F, -0.90F, 255, 249, 224, 84)
        );
        poseStack.popPose();

        super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
    }
}
