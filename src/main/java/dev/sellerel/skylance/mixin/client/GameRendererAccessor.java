/*
 * Lets mod code cast a GameRenderer to this interface to call its setPostEffect method.
 */
package dev.sellerel.skylance.mixin.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    /**
     * Mixin generates this body, which passes the identifier straight to setPostEffect.
     */
    @Invoker("setPostEffect")
    void skylance$setPostEffect(Identifier id);
}
