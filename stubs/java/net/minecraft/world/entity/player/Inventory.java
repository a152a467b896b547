// Stand-in for Minecraft's Inventory (host code, not part of the mod).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/** Nine hotbar slots (0-8) with a selected one, plus the offhand (slot 40). */
public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    /**
     * Only the hotbar and offhand exist here: other slots read as empty and setItem throws.
     * Minecraft also has main slots 9-35 and armor slots 36-39.
     */
    private final ItemStack[] hotbar = new ItemStack[SELECTION_SIZE];
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(hotbar, ItemStack.EMPTY);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) {
            throw new IllegalArgumentException("Invalid selected slot " + slot);
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return hotbar[selected];
    }

    public ItemStack getItem(int slot) {
        if (slot == SLOT_OFFHAND) {
            return offhand;
        }
        return slot >= 0 && slot < SELECTION_SIZE ? hotbar[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == SLOT_OFFHAND) {
            offhand = stack;
        } else if (slot >= 0 && slot < SELECTION_SIZE) {
            hotbar[slot] = stack;
        } else {
            throw new IllegalArgumentException("No inventory slot " + slot);
        }
    }
}
