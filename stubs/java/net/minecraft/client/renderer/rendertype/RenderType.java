// Stand-in for Minecraft's RenderType (host code, not part of the mod).
package net.minecraft.client.renderer.rendertype;

/** A named way of drawing geometry; the stand-in only tells them apart by name. */
public final class RenderType {
    private final String name;

    RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
