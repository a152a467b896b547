/*
 * Draws an expanding EMP pulse as three thin stacked rings that fade over the field's lifetime.
 * The pulse radius and remaining fraction come from the entity at the extracted partial tick. No
 * rotation is applied, so the rings stay in the entity's unrotated frame. As in the projectile
 * renderers, extractRenderState stores the entity, yaw and partial tick, and submit reads them
 * back.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.entity.EmpFieldEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

public final class EmpFieldRenderer
		extends EntityRenderer<EmpFieldEntity, SkyLanceEntityRenderState<EmpFieldEntity>> {
	private static final Identifier UNUSED_TEXTURE = Identifier.fromNamespaceAndPath("skylance", "procedural/emp_field");

	public EmpFieldRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 0.0F;
		this.shadowStrength = 0.0F;
	}

	@Override
	public SkyLanceEntityRenderState<EmpFieldEntity> createRenderState() {
		return new SkyLanceEntityRenderState<>();
	}

	@Override
	public void extractRenderState(
			EmpFieldEntity entity,
			SkyLanceEntityRenderState<EmpFieldEntity> state,
			float partialTicks
	) {
		super.extractRenderState(entity, state, partialTicks);
		state.entity = entity;
		state.entityYaw = entity.getYRot();
		state.partialTick = partialTicks;
	}

	@Override
	public void submit(
			SkyLanceEntityRenderState<EmpFieldEntity> state,
			PoseStack poseStack,
			SubmitNodeCollector submitNodeCollector,
			CameraRenderState cameraRenderState
	) {
		EmpFieldEntity field = state.entity;
		float partialTicks = state.partialTick;
		float radius = field.pulseRadius(partialTicks);
		float remaining = field.remainingFraction(partialTicks);
		// Alpha follows the remaining fraction down to a floor of 18. For example, 1.0 gives 92
		// and 0.5 gives 46, while 0.1 gives round(9.2) = 9, which is lifted to 18, so the rings
		// never fully vanish while rendered.
		int alpha = Math.max(18, Math.round(92.0F * remaining));
		poseStack.pushPose();
		// This lifts the rings 0.08 above the entity's origin, and popPose removes the lift before
		// super.submit.
		poseStack.translate(0.0F, 0.08F, 0.0F);
		submitNodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, consumer) -> {
			for (int index = 0; index < 3; index++) {
				// The ring factors are 0.76, 0.88 and 1.00 of the pulse radius, so a radius of 5
				// gives 3.8, 4.4 and 5.0. The first value pair starts 0.025 higher per index and
				// is 0.018 apart, and the second runs from 0.08 inside ringRadius out to
				// ringRadius. All three rings share the alpha captured from outside the lambda.
				float ringRadius = radius * (0.76F + index * 0.12F);
				ProceduralProjectileMesh.frustum(consumer,
						pose,
						32,
						index * 0.025F,
						index * 0.025F + 0.018F,
						ringRadius - 0.08F,
						ringRadius,
						188,
						246,
						244,
						alpha);
			}
		});
		poseStack.popPose();
		super.submit(state, poseStack, submitNodeCollector, cameraRenderState);
	}

}
