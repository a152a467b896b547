// Stand-in for Minecraft's KeyboardHandler (host code, not part of the mod).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.PauseScreen;

/**
 * GLFW key events. With a screen open the screen gets the key (Escape closes it); otherwise
 * Escape opens the pause screen and other keys drive the key mappings.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (minecraft.screen != null) {
            // A screen here only closes on its keys; Minecraft passes them to the screen's
            // keyPressed.
            if (action == InputConstants.PRESS && minecraft.screen.closesOn(key)) {
                minecraft.setScreen(null);
            }
            return;
        }
        if (key == InputConstants.KEY_ESCAPE) {
            if (action == InputConstants.PRESS) {
                minecraft.setScreen(new PauseScreen());
            }
            return;
        }
        KeyMapping.set(key, action != InputConstants.RELEASE);
        if (action == InputConstants.PRESS) {
            KeyMapping.click(key);
        }
    }
}
