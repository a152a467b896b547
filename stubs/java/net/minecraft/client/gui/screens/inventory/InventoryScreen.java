// Stand-in for Minecraft's InventoryScreen (host code, not part of the mod).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The player's inventory; the inventory key closes it as well as Escape. */
public final class InventoryScreen extends Screen {
    /**
     * Minecraft's constructor takes the player; this one takes none.
     */
    public InventoryScreen() {
        super(Component.literal("Inventory"));
    }

    @Override
    public boolean closesOn(int key) {
        return super.closesOn(key) || Minecraft.getInstance().options.keyInventory.matches(key);
    }
}
