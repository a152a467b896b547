package dev.sellerel.skylance.mixin.client;

import dev.sellerel.skylance.client.ClientEvents;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the wheel's vertical offset to ClientEvents.onMouseScroll; a consumed scroll does not move
 * the hotbar.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void skylance$onScroll(long window, double xOffset, double yOffset, CallbackInfo callback) {
        // The horizontal offset is never looked at. A consumed vertical scroll cancels the whole
        // event, including any horizontal part.
        if (ClientEvents.onMouseScroll(yOffset)) {
            callback.cancel();
        }
    }
}
