// Stand-in for Minecraft's LivingEntityRenderer (host code, not part of the mod).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/** Draws a living entity's model turned to its body rotation. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel>
        extends EntityRenderer<T, S> {
    protected final M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Here the body rotation is the entity's yaw, not blended by the partial tick; Minecraft
        // interpolates the body yaw instead.
        state.bodyRot = entity.getYRot();
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.rotate(new Quaternionf().rotationY((float) Math.toRadians(-state.bodyRot)));
        float width = state.boundingBoxWidth;
        float height = state.boundingBoxHeight;
        collector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(),
                (pose, consumer) -> model.render(pose, consumer, width, height));
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
