// Stand-in for Minecraft's CowRenderer: a brown box (host code, not part of the mod).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.animal.Cow;

public class CowRenderer extends LivingEntityRenderer<Cow, LivingEntityRenderState, EntityModel> {
    public CowRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel(110, 78, 52), 0.7F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}
