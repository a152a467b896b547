/*
 * Lets client code reach two private GameRenderer fields and a private method that takes a
 * ResourceLocation, through Forge reflection helpers; setSensorRendering writes both fields, and
 * loadEffect calls the method found once when the class initializes.
 */
package dev.sellerel.skylance.client;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Small private-field bridge for vanilla client rendering.
 */
public final class GameRendererBridge {
    private static final String RENDER_HAND = "field_175074_C";
    private static final String RENDER_BLOCK_OUTLINE = "field_175073_D";
    /**
     * Looked up once and reused by every loadEffect call.
     */
    private static final Method LOAD_EFFECT = ObfuscationReflectionHelper.findMethod(
            GameRenderer.class, "func_175069_a", ResourceLocation.class);

    private GameRendererBridge() {
    }

    /**
     * Hides the hand and the block outline while a sensor mode is active,
     * and shows them again otherwise.
     */
    public static void setSensorRendering(GameRenderer renderer, boolean sensorActive) {
        // Each field gets the negation of sensorActive: true sets both to false, and false sets
        // both back to true.
        ObfuscationReflectionHelper.setPrivateValue(
                GameRenderer.class, renderer, !sensorActive, RENDER_HAND);
        ObfuscationReflectionHelper.setPrivateValue(
                GameRenderer.class, renderer, !sensorActive, RENDER_BLOCK_OUTLINE);
    }

    public static void loadEffect(GameRenderer renderer, ResourceLocation effect) {
        try {
            LOAD_EFFECT.invoke(renderer, effect);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to load the SkyLance sensor shader", exception);
        }
    }
}
