/*
 * Draws a guided missile as procedural geometry, pointed along its visual flight vector and scaled
 * with camera distance, with a smaller scale for one weapon slot. extractRenderState puts the live
 * entity, its yaw and the partial tick into a SkyLanceEntityRenderState, and submit reads the
 * entity back to get the flight vector, position and slot. The body and trail are sent as two
 * custom-geometry nodes under one pushed pose, which is popped before the base renderer's submit.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.GuidedMissileEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GuidedMissileRenderer
		extends EntityRenderer<GuidedMissileEntity, SkyLanceEntityRenderState<GuidedMissileEntity>> {
	private static final Identifier UNUSED_TEXTURE =
			Identifier.fromNamespaceAndPath("skylance", "procedural/guided_missile");

	public GuidedMissileRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 0;
		// These are zeroed so no entity shadow is drawn.
		this.shadowStrength = 0;
	}

	@Override
	public SkyLanceEntityRenderState<GuidedMissileEntity> createRenderState() {
		return new SkyLanceEntityRenderState<>();
	}

	@Override
	public void extractRenderState(
			GuidedMissileEntity entity,
			SkyLanceEntityRenderState<GuidedMissileEntity> state,
			float partialTicks
	) {
		super.extractRenderState(entity, state, partialTicks);
		// In submit, the stored entity is queried live for its flight vector, position and weapon
		// slot.
		state.entity = entity;
		state.entityYaw = entity.getYRot();
		state.partialTick = partialTicks;
	}

	@Override
	public void submit(
			SkyLanceEntityRenderState<GuidedMissileEntity> state,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			CameraRenderState cameraRenderState
	) {
		GuidedMissileEntity missile = state.entity;
		var flight = missile.getVisualFlightVector();
		double speedSq = flight.lengthSqr();
		// Speeds below 0.001 give no usable direction, so the missile is not drawn and
		// super.submit is skipped too.
		if (speedSq < 0.000001D) {
			return;
		}
		var camera = net.minecraft.client.Minecraft.getInstance().getCameraEntity();
		double cameraDistance = camera == null ? 72.0D : missile.position().distanceTo(camera.getEyePosition());
		// A fallback distance of 72 is used without a camera entity. Scale is distance / 64
		// clamped to [0.92, 2.55]: 32 blocks gives 0.5, raised to 0.92; 128 gives 2.0; the
		// fallback gives 1.125.
		float scale = (float) Mth.clamp(cameraDistance / 64.0D, 0.92D, 2.55D);
		// The 0.64 factor is applied after the clamp, so slot 6 can drop below the 0.92 floor:
		// 0.92 × 0.64 ≈ 0.59 up close and 2.55 × 0.64 ≈ 1.63 at most.
		if (missile.weaponSlot() == 6) {
			scale *= 0.64F;
		}

		var direction = flight.normalize();
		// rotationTo carries local +Y onto the flight direction, so geometry built along local Y
		// follows the flight path.
		var rotation = new Quaternionf().rotationTo(
				new Vector3f(0.0F, 1.0F, 0.0F),
				new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)
		);

		// Transforms pushed here apply to both geometry nodes and end at popPose, before
		// super.submit.
		poseStack.pushPose();
		poseStack.rotate(rotation);
		poseStack.scale(scale, scale, scale);
		// Only the last two pieces pass alpha below 255, namely 180 and 250.
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, consumer) -> {
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -1.35F, -1.05F, 0.22F, 0.29F, 63, 69, 65, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -1.05F, 0.82F, 0.29F, 0.27F, 158, 168, 154, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, 0.82F, 1.55F, 0.27F, 0.0F, 220, 226, 217, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -0.26F, -0.12F, 0.305F, 0.305F, 219, 202, 104, 255);
			ProceduralProjectileMesh.box(consumer, pose, -0.66F, -1.42F, -0.035F, 0.66F, -0.7F, 0.035F, 104, 113, 104, 255);
			ProceduralProjectileMesh.box(consumer, pose, -0.035F, -1.42F, -0.66F, 0.035F, -0.7F, 0.66F, 104, 113, 104, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -2.85F, -1.36F, 0.02F, 0.15F, 246, 164, 76, 180);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -2.32F, -1.35F, 0.014F, 0.075F, 255, 249, 221, 250);
		});
		// The trail is its own node in the lightning render type, with alpha 58.
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, trail) -> ProceduralProjectileMesh.crossedTrail(
				trail, pose, 0.11F, -4.55F, -1.38F, 208, 216, 209, 58
		));
		poseStack.popPose();

		super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
	}

}
