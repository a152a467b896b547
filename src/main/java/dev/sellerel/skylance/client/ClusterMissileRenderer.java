/*
 * Draws a cluster missile from procedural frustum, cap and box pieces, oriented along its visual
 * flight vector and enlarged as the camera moves away. extractRenderState stores the live entity,
 * its yaw and the partial tick in a SkyLanceEntityRenderState, and submit then reads the entity
 * from that state to work out direction and scale. The body and its trail are sent as two
 * custom-geometry nodes inside one pushed pose, and the pose is popped before the base renderer's
 * submit.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.ClusterMissileEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ClusterMissileRenderer
		extends EntityRenderer<ClusterMissileEntity, SkyLanceEntityRenderState<ClusterMissileEntity>> {
	private static final Identifier UNUSED_TEXTURE =
			Identifier.fromNamespaceAndPath("skylance", "procedural/cluster_missile");

	public ClusterMissileRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 0;
		// A zero shadow radius and strength mean no ground shadow is drawn.
		this.shadowStrength = 0;
	}

	@Override
	public SkyLanceEntityRenderState<ClusterMissileEntity> createRenderState() {
		return new SkyLanceEntityRenderState<>();
	}

	@Override
	public void extractRenderState(
			ClusterMissileEntity entity,
			SkyLanceEntityRenderState<ClusterMissileEntity> state,
			float partialTicks
	) {
		super.extractRenderState(entity, state, partialTicks);
		// Because the entity itself is stored, submit queries the flight vector and position on
		// the live entity rather than on values captured here.
		state.entity = entity;
		state.entityYaw = entity.getYRot();
		state.partialTick = partialTicks;
	}

	@Override
	public void submit(
			SkyLanceEntityRenderState<ClusterMissileEntity> state,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			CameraRenderState cameraRenderState
	) {
		ClusterMissileEntity missile = state.entity;
		var flight = missile.getVisualFlightVector();
		double speedSq = flight.lengthSqr();
		// Below 1e-6 squared (a speed of 0.001) there is no direction to aim along, so nothing is
		// drawn, including anything super.submit would add.
		if (speedSq < 0.000001D) {
			return;
		}
		var camera = net.minecraft.client.Minecraft.getInstance().getCameraEntity();
		// A fallback distance of 68 is used when there is no camera entity. Scale is distance / 62
		// clamped to [0.9, 2.35]: 31 blocks gives 0.5, raised to 0.9; 124 gives 2.0; 200 gives
		// about 3.23, capped at 2.35; the fallback gives about 1.10.
		double cameraDistance = camera == null ? 68.0D : missile.position().distanceTo(camera.getEyePosition());
		float scale = (float) Mth.clamp(cameraDistance / 62.0D, 0.9D, 2.35D);

		var direction = flight.normalize();
		// This maps local +Y onto the normalized flight direction, so geometry laid out along
		// local Y follows the flight path.
		var rotation = new Quaternionf().rotationTo(
				new Vector3f(0.0F, 1.0F, 0.0F),
				new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)
		);

		// The push/pop pair confines the rotation and scale to the two geometry nodes and keeps
		// them away from super.submit.
		poseStack.pushPose();
		poseStack.rotate(rotation);
		poseStack.scale(scale, scale, scale);
		// Every piece passes alpha 255 except the last two, which pass 150 and 245.
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, consumer) -> {
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -1.42F, -1.12F, 0.285F, 0.355F, 87, 94, 84, 255);
			ProceduralProjectileMesh.cap(consumer, pose, 12, -1.425F, 0.285F, 47, 52, 48, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -1.12F, 0.62F, 0.355F, 0.355F, 133, 143, 125, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, -0.28F, -0.13F, 0.375F, 0.375F, 196, 169, 83, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, 0.62F, 1.13F, 0.355F, 0.245F, 154, 163, 145, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 12, 1.13F, 1.74F, 0.245F, 0.0F, 205, 211, 198, 255);
			ProceduralProjectileMesh.box(consumer, pose, -0.88F, -1.5F, -0.055F, 0.88F, -0.72F, 0.055F, 100, 108, 96, 255);
			ProceduralProjectileMesh.box(consumer, pose, -0.055F, -1.5F, -0.88F, 0.055F, -0.72F, 0.88F, 100, 108, 96, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -3.32F, -1.43F, 0.025F, 0.19F, 225, 134, 57, 150);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -2.62F, -1.42F, 0.018F, 0.095F, 255, 244, 206, 245);
		});
		// The trail is a separate node in the lightning render type with alpha 48, fainter than
		// the body pieces.
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, trail) -> ProceduralProjectileMesh.crossedTrail(
				trail, pose, 0.16F, -5.25F, -1.46F, 192, 198, 192, 48
		));
		poseStack.popPose();

		super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
	}

}
