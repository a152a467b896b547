// Stand-in for Minecraft's Gui: the in-game HUD (host code, not part of the mod).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;

/** Draws the hotbar, then every HUD layer in order, then the open screen. */
public class Gui {
    public static final List<BiConsumer<GuiGraphicsExtractor, DeltaTracker>> HUD_LAYERS = new ArrayList<>();

    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return minecraft.screen;
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.player != null) {
            renderHotbar(graphics, minecraft.player.getInventory());
        }
        for (BiConsumer<GuiGraphicsExtractor, DeltaTracker> layer : HUD_LAYERS) {
            layer.accept(graphics, deltaTracker);
        }
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, minecraft.font);
        }
    }

    /** Nine 20-pixel slots centred at the bottom; a filled slot shows a grey square. */
    private void renderHotbar(GuiGraphicsExtractor graphics, Inventory inventory) {
        int left = graphics.guiWidth() / 2 - 91;
        int top = graphics.guiHeight() - 22;
        graphics.fill(left, top, left + 182, top + 22, 0x90000000);
        for (int slot = 0; slot < 9; slot++) {
            int x = left + 1 + slot * 20;
            int color = slot == inventory.getSelectedSlot() ? 0xFFFFFFFF : 0xFF808080;
            graphics.horizontalLine(x, x + 19, top + 1, color);
            graphics.horizontalLine(x, x + 19, top + 20, color);
            graphics.verticalLine(x, top + 1, top + 20, color);
            graphics.verticalLine(x + 19, top + 1, top + 20, color);
            // Minecraft draws the item's icon here instead of a square.
            if (!inventory.getItem(slot).isEmpty()) {
                graphics.fill(x + 4, top + 5, x + 16, top + 17, 0xFFB0B0B0);
            }
        }
    }
}
