// Stand-in for Minecraft's RenderTypes (host code, not part of the mod).
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType LIGHTNING = new RenderType();
    private static final RenderType DEBUG_QUADS = new RenderType();
    private static final RenderType ENTITY_SOLID = new RenderType();

    private RenderTypes() {
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    /**
     * Minecraft's entitySolid takes a texture; this one returns one shared type.
     */
    public static RenderType entitySolid() {
        return ENTITY_SOLID;
    }
}
