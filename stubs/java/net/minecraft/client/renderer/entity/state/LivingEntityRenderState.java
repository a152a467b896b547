// Stand-in for Minecraft's LivingEntityRenderState (host code, not part of the mod).
package net.minecraft.client.renderer.entity.state;

/** Render state of a living entity. */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
}
