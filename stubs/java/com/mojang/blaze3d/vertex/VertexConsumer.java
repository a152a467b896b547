// Stand-in for Mojang's VertexConsumer (host code, not part of the mod).
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Receives vertices; addVertex with a pose transforms the position by the pose matrix first. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x, position.y, position.z);
    }
}
