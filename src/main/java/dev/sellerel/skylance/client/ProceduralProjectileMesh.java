/*
 * Static helpers that write coloured quads, four vertices each, through a VertexConsumer under a
 * given pose. Every shape is built around the local Y axis. frustum and cap are rings of angular
 * segments, box draws six axis-aligned faces, and crossedTrail draws two perpendicular planes.
 * shaded darkens a colour channel to fake lighting. Callers choose the render type; these helpers
 * only write positions and colours.
 */
package dev.sellerel.skylance.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Procedural solid and trail primitives shared by the renderers. */
final class ProceduralProjectileMesh {
    private ProceduralProjectileMesh() {
    }

    /**
     * Emits the open side wall of a truncated cone, one quad per segment, from startRadius at
     * startY to endRadius at endY, with no end discs. An endRadius of 0 closes the wall to a
     * point, and a segments value of 0 emits nothing.
     */
    static void frustum(VertexConsumer vertices, PoseStack.Pose pose,
                        int segments, float startY, float endY,
                        float startRadius, float endRadius,
                        int red, int green, int blue, int alpha) {
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0D * segment / segments;
            double angleB = Math.PI * 2.0D * (segment + 1) / segments;
            float x1 = (float) Math.cos(angleA) * startRadius;
            float z1 = (float) Math.sin(angleA) * startRadius;
            float x2 = (float) Math.cos(angleB) * startRadius;
            float z2 = (float) Math.sin(angleB) * startRadius;
            float x3 = (float) Math.cos(angleB) * endRadius;
            float z3 = (float) Math.sin(angleB) * endRadius;
            float x4 = (float) Math.cos(angleA) * endRadius;
            float z4 = (float) Math.sin(angleA) * endRadius;

            // Fake directional shading from the segment's angle around the axis.
            double middle = (angleA + angleB) * 0.5D;
            // The shade ranges from 1.0 for the segment centred at 0.72 radians down to 0.62 for
            // the segment opposite it, so every frustum is lit from the same side.
            float shade = (float) (0.62D + 0.38D * (0.5D + 0.5D * Math.cos(middle - 0.72D)));
            quad(vertices, pose, x1, startY, z1, x2, startY, z2, x3, endY, z3, x4, endY, z4,
                    shaded(red, shade), shaded(green, shade), shaded(blue, shade), alpha);
        }
    }

    /**
     * Fills a flat disc at height y. The first and fourth vertices of each quad both sit at the
     * centre, so each quad collapses to a triangular wedge of a fan.
     */
    static void cap(VertexConsumer vertices, PoseStack.Pose pose,
                    int segments, float y, float radius,
                    int red, int green, int blue, int alpha) {
        for (int segment = 0; segment < segments; segment++) {
            double angleA = Math.PI * 2.0D * segment / segments;
            double angleB = Math.PI * 2.0D * (segment + 1) / segments;
            float x1 = (float) Math.cos(angleA) * radius;
            float z1 = (float) Math.sin(angleA) * radius;
            float x2 = (float) Math.cos(angleB) * radius;
            float z2 = (float) Math.sin(angleB) * radius;
            quad(vertices, pose, 0.0F, y, 0.0F, x1, y, z1, x2, y, z2, 0.0F, y, 0.0F,
                    red, green, blue, alpha);
        }
    }

    /**
     * Draws an axis-aligned box between the two corners. The faces are shaded -Z 0.72, +Z full, -X
     * 0.82, +X 0.92, top full and bottom 0.60.
     */
    static void box(VertexConsumer vertices, PoseStack.Pose pose,
                    float minimumX, float minimumY, float minimumZ,
                    float maximumX, float maximumY, float maximumZ,
                    int red, int green, int blue, int alpha) {
        // Each face gets a fixed shade so the box edges stay visible.
        quad(vertices, pose, minimumX, minimumY, minimumZ, maximumX, minimumY, minimumZ,
                maximumX, maximumY, minimumZ, minimumX, maximumY, minimumZ,
                shaded(red, 0.72F), shaded(green, 0.72F), shaded(blue, 0.72F), alpha);
        quad(vertices, pose, maximumX, minimumY, maximumZ, minimumX, minimumY, maximumZ,
                minimumX, maximumY, maximumZ, maximumX, maximumY, maximumZ,
                red, green, blue, alpha);
        quad(vertices, pose, minimumX, minimumY, maximumZ, minimumX, minimumY, minimumZ,
                minimumX, maximumY, minimumZ, minimumX, maximumY, maximumZ,
                shaded(red, 0.82F), shaded(green, 0.82F), shaded(blue, 0.82F), alpha);
        quad(vertices, pose, maximumX, minimumY, minimumZ, maximumX, minimumY, maximumZ,
                maximumX, maximumY, maximumZ, maximumX, maximumY, minimumZ,
                shaded(red, 0.92F), shaded(green, 0.92F), shaded(blue, 0.92F), alpha);
        quad(vertices, pose, minimumX, maximumY, minimumZ, maximumX, maximumY, minimumZ,
                maximumX, maximumY, maximumZ, minimumX, maximumY, maximumZ,
                red, green, blue, alpha);
        quad(vertices, pose, minimumX, minimumY, maximumZ, maximumX, minimumY, maximumZ,
                maximumX, minimumY, minimumZ, minimumX, minimumY, minimumZ,
                shaded(red, 0.60F), shaded(green, 0.60F), shaded(blue, 0.60F), alpha);
    }

    /**
     * Draws two planes that meet along the Y axis, one in XY and one in ZY, each 2 × radius wide
     * and running from tail to head. Together they show some width from any view around the axis.
     */
    static void crossedTrail(VertexConsumer vertices, PoseStack.Pose pose,
                             float radius, float tail, float head,
                             int red, int green, int blue, int alpha) {
        quad(vertices, pose, -radius, tail, 0.0F, radius, tail, 0.0F, radius, head, 0.0F,
                -radius, head, 0.0F, red, green, blue, alpha);
        quad(vertices, pose, 0.0F, tail, -radius, 0.0F, tail, radius, 0.0F, head, radius,
                0.0F, head, -radius, red, green, blue, alpha);
    }

    private static int shaded(int value, float shade) {
        // Rounds the scaled value and clamps it to 0–255. For example, 191 × 0.72 = 137.52, which
        // becomes 138.
        return Math.max(0, Math.min(255, Math.round(value * shade)));
    }

    /**
     * Writes the four corners in the order given, all with the same colour.
     */
    private static void quad(VertexConsumer vertices, PoseStack.Pose pose,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             int red, int green, int blue, int alpha) {
        vertices.addVertex(pose, x1, y1, z1).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x2, y2, z2).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x3, y3, z3).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, x4, y4, z4).setColor(red, green, blue, alpha);
    }
}
