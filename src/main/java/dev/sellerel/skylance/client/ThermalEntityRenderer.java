/*
 * Draws a blocky humanoid silhouette over living entities when the client targeting system asks
 * for a thermal body. capture records which entity produced each render state, and submit later
 * looks that entity up by the same state object. capture must therefore run first for a given
 * state, or submit draws nothing. The map holds its keys weakly, so an entry goes away once its
 * render state is no longer referenced.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.LivingEntity;

public final class ThermalEntityRenderer {
    private static final Map<LivingEntityRenderState, LivingEntity> ENTITIES = new WeakHashMap<>();

    private ThermalEntityRenderer() {
    }

    public static void capture(LivingEntity entity, LivingEntityRenderState state) {
        ENTITIES.put(state, entity);
    }

    public static void submit(
            LivingEntityRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector
    ) {
        LivingEntity entity = ENTITIES.get(state);
        if (entity == null) {
            return;
        }
        if (!ClientTargetingSystem.INSTANCE.shouldRenderThermalBody(entity)) {
            return;
        }
        // Floors keep small entities visible: an entity 0.2 wide and 0.3 tall is drawn as if it
        // were 0.35 by 0.55.
        float width = Math.max(0.35F, entity.getBbWidth());
        float height = Math.max(0.55F, entity.getBbHeight());

        nodeCollector.submitCustomGeometry(
                poseStack,
                RenderTypes.lightning(),
                (pose, consumer) -> {
                    // Every part scales from width and height. For a 0.6 by 1.8 entity the torso
                    // spans y 0.576 to 1.404 with half-width 0.18. The head sits above it up to
                    // 1.704, and is capped at the entity height.
                    int a = 218;
                    float bodyHalf = width * 0.30F;
                    float bodyTop = height * 0.78F;
                    float bodyBottom = height * 0.32F;
                    ProceduralProjectileMesh.box(
                            consumer, pose, -bodyHalf, bodyBottom, -bodyHalf,
                            bodyHalf, bodyTop, bodyHalf, 244, 249, 246, a
                    );
                    float headHalf = width * 0.25F;
                    ProceduralProjectileMesh.box(
                            consumer, pose, -headHalf, bodyTop, -headHalf,
                            headHalf, Math.min(height, bodyTop + width * 0.50F), headHalf,
                            252, 255, 253, 238
                    );
                    // Arm half-thickness is at least 0.05. Each arm overlaps the torso side by a
                    // fifth of armHalf so the boxes meet; for width 0.6 the left arm spans x
                    // -0.287 to -0.167.
                    float armHalf = Math.max(0.05F, width * 0.105F);
                    ProceduralProjectileMesh.box(
                            consumer, pose, -bodyHalf - armHalf * 1.7F, height * 0.34F, -armHalf,
                            -bodyHalf + armHalf * 0.20F, bodyTop, armHalf,
                            239, 247, 243, a
                    );
                    ProceduralProjectileMesh.box(
                            consumer, pose, bodyHalf - armHalf * 0.20F, height * 0.34F, -armHalf,
                            bodyHalf + armHalf * 1.7F, bodyTop, armHalf,
                            239, 247, 243, a
                    );
                    // Legs run from y 0 to the torso bottom, with a gap of half an armHalf between
                    // them at x = 0.
                    ProceduralProjectileMesh.box(
                            consumer, pose, -bodyHalf, 0.0F, -armHalf,
                            -armHalf * 0.25F, bodyBottom, armHalf,
                            239, 247, 243, a
                    );
                    ProceduralProjectileMesh.box(
                            consumer, pose, armHalf * 0.25F, 0.0F, -armHalf,
                            bodyHalf, bodyBottom, armHalf,
                            239, 247, 243, a
                    );
                }
        );
    }
}
