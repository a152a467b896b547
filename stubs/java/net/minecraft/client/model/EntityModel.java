// Stand-in for Minecraft's EntityModel: one coloured box the size of the entity (host code, not part of the mod).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class EntityModel {
    private final int red;
    private final int green;
    private final int blue;

    public EntityModel(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Six quads around the box from the feet (y 0) to the given height, centred on x and z. */
    public void render(PoseStack.Pose pose, VertexConsumer consumer, float width, float height) {
        float h = width / 2.0F;
        float[][] faces = {
            {-h, 0, -h, h, 0, -h, h, height, -h, -h, height, -h},
            {h, 0, h, -h, 0, h, -h, height, h, h, height, h},
            {-h, 0, h, -h, 0, -h, -h, height, -h, -h, height, h},
            {h, 0, -h, h, 0, h, h, height, h, h, height, -h},
            {-h, height, -h, h, height, -h, h, height, h, -h, height, h},
            {-h, 0, h, h, 0, h, h, 0, -h, -h, 0, -h}
        };
        for (float[] face : faces) {
            for (int corner = 0; corner < 4; corner++) {
                consumer.addVertex(pose, face[corner * 3], face[corner * 3 + 1], face[corner * 3 + 2])
                        .setColor(red, green, blue, 255);
            }
        }
    }
}
