// Stand-in for Fabric API's HudElementRegistry (host code, not part of the mod).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;

/** Adds HUD elements after the vanilla ones. */
public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        Gui.HUD_LAYERS.add(element::render);
        System.out.println("start: hud element " + id);
    }
}
