// Stand-in for Minecraft's SubmitNodeCollector (host code, not part of the mod).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Collects what renderers submit in a frame. Custom geometry runs at once against a copy of the
 * current pose, with a vertex consumer that counts the vertices it gets.
 */
public final class SubmitNodeCollector {
    private int vertices;

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        PoseStack copy = new PoseStack();
        copy.last().pose().set(poseStack.last().pose());
        // Runs the renderer at once, ignoring renderType; Minecraft queues it for later.
        renderer.render(copy.last(), new CountingConsumer());
    }

    /** Vertices submitted since the last call, then the count starts again from zero. */
    public int takeVertexCount() {
        int count = vertices;
        vertices = 0;
        return count;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final class CountingConsumer implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }
    }
}
