// Stand-in for Minecraft's EntityRenderState (host code, not part of the mod).
package net.minecraft.client.renderer.entity.state;

/** What a renderer copies out of an entity for one frame. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
}
