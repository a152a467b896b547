/*
 * Draws the Heavy Penetrator as a model built only from vertex-coloured ProceduralProjectileMesh
 * primitives, not from a texture. extractRenderState stores the live entity, its yaw and the
 * partial tick in a SkyLanceEntityRenderState. submit then reads the entity's visual flight vector
 * and rotates the pose so the model's +Y axis follows it. It also scales the model with camera
 * distance and submits a body batch followed by a trail batch. The pose is pushed before these
 * submissions and popped before the base renderer runs, so the base submission is neither rotated
 * nor scaled.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.HeavyPenetratorEntity;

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

/**
 * Procedural model for the Heavy Penetrator: a tapered nose, banded fuselage,
 * four fixed fins, an exhaust glow and a crossed trail.
 */
public final class HeavyPenetratorRenderer
        extends EntityRenderer<HeavyPenetratorEntity, SkyLanceEntityRenderState<HeavyPenetratorEntity>> {
    private static final Identifier UNUSED_TEXTURE =
            Identifier.fromNamespaceAndPath("skylance", "procedural/heavy_penetrator");

    public HeavyPenetratorRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero radius and zero strength mean no ground shadow is drawn under the projectile.
        this.shadowRadius = 0.0F;
        this.shadowStrength = 0.0F;
    }

    @Override
    public SkyLanceEntityRenderState<HeavyPenetratorEntity> createRenderState() {
        return new SkyLanceEntityRenderState<>();
    }

    @Override
    public void extractRenderState(HeavyPenetratorEntity projectile,
                                   SkyLanceEntityRenderState<HeavyPenetratorEntity> state,
                                   float partialTick) {
        // The base fills the standard fields first. The extra fields keep a reference to the
        // entity itself, so submit reads its flight vector at submission time instead of from a
        // copied value.
        super.extractRenderState(projectile, state, partialTick);
        state.entity = projectile;
        state.entityYaw = projectile.getYRot();
        state.partialTick = partialTick;
    }

    @Override
    public void submit(SkyLanceEntityRenderState<HeavyPenetratorEntity> state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        HeavyPenetratorEntity projectile = state.entity;
        Vec3 motion = projectile.getVisualFlightVector();
        // A near-zero vector cannot be normalised into a direction. Any length below 0.001
        // (squared below 1.0E-6) draws nothing and also skips the base submit.
        if (motion.lengthSqr() < 1.0E-6D) {
            return;
        }

        Entity camera = Minecraft.getInstance().getCameraEntity();
        // With no camera entity, a distance of 80 is assumed, which gives a scale of 80 / 58 ≈
        // 1.38.
        double distance = camera == null ? 80.0D : projectile.position().distanceTo(camera.getEyePosition());
        // The scale grows with distance so the model stays visible far away. For example, 29
        // blocks gives 0.5, clamped up to 1.15; 116 blocks gives 2.0; anything beyond about 165
        // blocks is capped at 2.85.
        float scale = (float) Mth.clamp(distance / 58.0D, 1.15D, 2.85D);

        Vec3 direction = motion.normalize();
        // The shortest rotation from +Y onto the flight direction points the nose, whose tip sits
        // at y = 2.28, along the motion.
        Quaternionf alignment = new Quaternionf()
                .rotationTo(new Vector3f(0.0F, 1.0F, 0.0F),
                        new Vector3f((float) direction.x, (float) direction.y, (float) direction.z));

        // The push limits the rotation and scale to the two geometry submissions that follow.
        poseStack.pushPose();
        poseStack.rotate(alignment);
        poseStack.scale(scale, scale, scale);

        collector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, body) -> {
            // Tail section and dark shell; the model's +Y axis points along the flight direction.
            ProceduralProjectileMesh.frustum(body, pose, 14, -2.05F, -1.70F, 0.360F, 0.480F, 54, 59, 55, 255);
            // This disc at y = -2.055 closes the open tail end just behind where the tail frustum
            // starts at -2.05.
            ProceduralProjectileMesh.cap(body, pose, 14, -2.055F, 0.360F, 31, 34, 32, 255);
            // The fuselage narrows from radius 0.48 to 0.46. The two bands on the next lines use
            // radii 0.505 and 0.490, so they stand slightly proud of it.
            ProceduralProjectileMesh.frustum(body, pose, 14, -1.70F, 0.72F, 0.480F, 0.460F, 91, 99, 88, 255);

            ProceduralProjectileMesh.frustum(body, pose, 14, -0.72F, -0.53F, 0.505F, 0.505F, 191, 156, 68, 255);
            ProceduralProjectileMesh.frustum(body, pose, 14, 0.38F, 0.55F, 0.490F, 0.490F, 176, 143, 62, 255);
            // The nose tapers in three steps: radius 0.46 to 0.31, then 0.13, then 0 at the tip (y
            // = 2.28).
            ProceduralProjectileMesh.frustum(body, pose, 14, 0.72F, 1.28F, 0.460F, 0.310F, 123, 131, 118, 255);
            ProceduralProjectileMesh.frustum(body, pose, 14, 1.28F, 1.86F, 0.310F, 0.130F, 165, 172, 160, 255);
            ProceduralProjectileMesh.frustum(body, pose, 14, 1.86F, 2.28F, 0.130F, 0.000F, 218, 221, 211, 255);

            // Two thin boxes cross on the axis. Each is 2.1 wide and 0.13 thick and spans y -2.22
            // to -1.20, so together they form the four fins.
            ProceduralProjectileMesh.box(body, pose, -1.05F, -2.22F, -0.065F, 1.05F, -1.20F, 0.065F, 66, 72, 66, 255);
            ProceduralProjectileMesh.box(body, pose, -0.065F, -2.22F, -1.05F, 0.065F, -1.20F, 1.05F, 66, 72, 66, 255);

            // Exhaust glow behind the tail.
            ProceduralProjectileMesh.frustum(body, pose, 10, -4.18F, -2.08F, 0.035F, 0.240F, 230, 129, 47, 175);
            // The inner glow is shorter (it starts at -3.30 instead of -4.18), narrower and more
            // opaque (alpha 245 against 175). Both glows widen toward the tail.
            ProceduralProjectileMesh.frustum(body, pose, 10, -3.30F, -2.07F, 0.025F, 0.120F, 255, 244, 204, 245);
        });

        // The trail is two crossed planes, 0.44 wide, running from y -6.80 to -2.10 behind the
        // glow, with alpha 58. It goes into its own batch with a different render type from the
        // body.
        collector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, trail) ->
                ProceduralProjectileMesh.crossedTrail(trail, pose, 0.22F, -6.80F, -2.10F, 176, 183, 177, 58));

        // The pose is popped before the base submit so that submission uses the unrotated,
        // unscaled entity pose.
        poseStack.popPose();
        super.submit(state, poseStack, collector, cameraState);
    }
}
