// Stand-in for Minecraft's Screen (host code, not part of the mod).
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A GUI screen: dims the frame, shows its title, and closes on Escape. */
public abstract class Screen {
    private final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Whether this key press closes the screen. */
    public boolean closesOn(int key) {
        // Minecraft instead checks shouldCloseOnEsc inside keyPressed.
        return key == InputConstants.KEY_ESCAPE;
    }

    public void render(GuiGraphicsExtractor graphics, Font font) {
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xA0101010);
        String text = title.getString();
        graphics.text(font, text, (graphics.guiWidth() - font.width(text)) / 2, 20, 0xFFFFFFFF, true);
    }
}
