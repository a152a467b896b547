package dev.sellerel.skylance.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Generic render state that keeps the live entity, its yaw and the frame's
 * partial tick for use during submission.
 */
public final class SkyLanceEntityRenderState<T extends Entity> extends EntityRenderState {
    /**
     * This holds the live entity rather than a snapshot, so readers see its current values at draw
     * time.
     */
    public T entity;
    public float entityYaw;
    public float partialTick;
}
