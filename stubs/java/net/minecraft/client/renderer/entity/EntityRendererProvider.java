// Stand-in for Minecraft's EntityRendererProvider (host code, not part of the mod).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Creates the renderer of one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers get when they are created; the stand-in has nothing to share yet. */
    final class Context {
    }
}
