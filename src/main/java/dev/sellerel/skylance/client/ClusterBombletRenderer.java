/*
 * Draws a cluster bomblet as procedural geometry rather than a textured model, aimed along its
 * visual flight vector and scaled up with camera distance. extractRenderState copies the live
 * entity, its yaw and the partial tick into a SkyLanceEntityRenderState, and submit reads that
 * entity back to build the pose. In submit, the body and the trail are sent as two custom-geometry
 * nodes under one pushed pose, which is popped before the base renderer's submit runs.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.ClusterBombletEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ClusterBombletRenderer
		extends EntityRenderer<ClusterBombletEntity, SkyLanceEntityRenderState<ClusterBombletEntity>> {
	private static final Identifier UNUSED_TEXTURE =
			Identifier.fromNamespaceAndPath("skylance", "procedural/cluster_bomblet");

	public ClusterBombletRenderer(EntityRendererProvider.Context context) {
		super(context);
		// A zero radius and strength turn off the entity shadow.
		this.shadowRadius = 0;
		this.shadowStrength = 0;
	}

	@Override
	public SkyLanceEntityRenderState<ClusterBombletEntity> createRenderState() {
		// Each call returns a fresh state, which extractRenderState fills in before submit reads
		// it.
		return new SkyLanceEntityRenderState<>();
	}

	@Override
	public void extractRenderState(
			ClusterBombletEntity entity,
			SkyLanceEntityRenderState<ClusterBombletEntity> state,
			float partialTicks
	) {
		super.extractRenderState(entity, state, partialTicks);
		// submit reads the flight vector and position through this reference, so those values come
		// from the live entity at submit time, not from a copy taken here.
		state.entity = entity;
		state.entityYaw = entity.getYRot();
		state.partialTick = partialTicks;
	}

	@Override
	public void submit(
			SkyLanceEntityRenderState<ClusterBombletEntity> state,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			CameraRenderState cameraRenderState
	) {
		ClusterBombletEntity bomblet = state.entity;
		var flight = bomblet.getVisualFlightVector();
		double speedSq = flight.lengthSqr();
		// A squared speed under 1e-6 (a speed under 0.001) leaves no usable direction to normalize
		// and aim along, so nothing is drawn; this return also skips super.submit.
		if (speedSq < 0.000001D) {
			return;
		}
		var camera = net.minecraft.client.Minecraft.getInstance().getCameraEntity();
		// With no camera entity a fixed distance of 68 is used. Scale is distance / 58 clamped to
		// [0.82, 2.3]: 29 blocks gives 0.5, raised to 0.82; 116 gives 2.0; the fallback 68 gives
		// about 1.17.
		double cameraDistance = camera == null ? 68.0D : bomblet.position().distanceTo(camera.getEyePosition());
		float scale = (float) Mth.clamp(cameraDistance / 58.0D, 0.82D, 2.3D);

		var direction = flight.normalize();
		// rotationTo turns local +Y onto the flight direction, so geometry built along local Y
		// points the way the bomblet travels.
		var rotation = new Quaternionf().rotationTo(
				new Vector3f(0.0F, 1.0F, 0.0F),
				new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)
		);

		// Rotation and scale are applied after the push and undone by popPose, so super.submit
		// gets the untransformed pose.
		poseStack.pushPose();
		poseStack.rotate(rotation);
		poseStack.scale(scale, scale, scale);
		// The body goes out as debug quads, and the trail below is a separate lightning-type node
		// with its own alpha of 68.
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, consumer) -> {
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -0.48F, -0.36F, 0.135F, 0.155F, 75, 81, 73, 255);
			ProceduralProjectileMesh.cap(consumer, pose, 8, -0.485F, 0.135F, 45, 49, 46, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -0.36F, 0.24F, 0.155F, 0.148F, 153, 160, 143, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, -0.04F, 0.07F, 0.168F, 0.168F, 190, 159, 79, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, 0.24F, 0.47F, 0.148F, 0.075F, 174, 180, 164, 255);
			ProceduralProjectileMesh.frustum(consumer, pose, 8, 0.47F, 0.6F, 0.075F, 0.0F, 216, 219, 208, 255);
			ProceduralProjectileMesh.box(consumer, pose, -0.3F, -0.52F, -0.025F, 0.3F, -0.24F, 0.025F, 98, 105, 94, 245);
			ProceduralProjectileMesh.box(consumer, pose, -0.025F, -0.52F, -0.3F, 0.025F, -0.24F, 0.3F, 98, 105, 94, 245);
		});
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, trail) -> ProceduralProjectileMesh.crossedTrail(
				trail, pose, 0.032F, -1.78F, -0.46F, 244, 246, 240, 68
		));
		poseStack.popPose();

		super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
	}

}
