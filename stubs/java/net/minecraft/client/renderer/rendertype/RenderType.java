// Stand-in for Minecraft's RenderType (host code, not part of the mod).
package net.minecraft.client.renderer.rendertype;

/** A way of drawing geometry; the stand-in draws nothing, so they differ only by identity. */
public final class RenderType {
    RenderType() {
    }
}
