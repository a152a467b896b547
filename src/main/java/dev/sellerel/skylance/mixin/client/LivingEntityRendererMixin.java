package dev.sellerel.skylance.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.sellerel.skylance.client.ThermalEntityRenderer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives living entities the thermal body of ThermalEntityRenderer. The descriptors name the
 * erased methods, not the bridges the generic renderer also has.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    /**
     * Captures at the end, so the state is complete before its entity is linked to it.
     */
    @Inject(
        method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
        at = @At("TAIL")
    )
    private void skylance$captureThermal(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo callback) {
        // A frame's extract runs before that state's submit, so submit finds what capture stored
        // for it.
        ThermalEntityRenderer.capture(entity, state);
    }

    /**
     * The injection is not cancellable, so the vanilla model is still submitted after this call.
     * The thermal body adds to the entity's geometry rather than replacing it.
     */
    @Inject(
        method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
        at = @At("HEAD")
    )
    private void skylance$submitThermal(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                        CameraRenderState camera, CallbackInfo callback) {
        ThermalEntityRenderer.submit(state, poseStack, collector);
    }
}
