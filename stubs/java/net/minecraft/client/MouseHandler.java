// Stand-in for Minecraft's MouseHandler (host code, not part of the mod).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.world.entity.player.Inventory;

/** Mouse buttons drive the attack/use/pick-item mappings; the wheel moves the hotbar selection. */
public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onButton(long window, int button, int action, int modifiers) {
        // Clicks with a screen open are dropped here; Minecraft passes them to the screen.
        if (minecraft.screen != null) {
            return;
        }
        KeyMapping.set(button, action == InputConstants.PRESS);
        if (action == InputConstants.PRESS) {
            KeyMapping.click(button);
        }
    }

    /** Scrolling up by one moves to the slot on the left, wrapping around the nine slots. */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null || minecraft.player == null) {
            return;
        }
        int steps = (int) yOffset;
        if (steps == 0 && yOffset != 0.0D) {
            steps = yOffset > 0.0D ? 1 : -1;
        }
        Inventory inventory = minecraft.player.getInventory();
        inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - steps, 9));
    }
}
