// Stand-in for Minecraft's ZombieRenderer: a green box (host code, not part of the mod).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends LivingEntityRenderer<Zombie, LivingEntityRenderState, EntityModel> {
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel(62, 122, 58), 0.5F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}
