// Stand-in for Minecraft's PauseScreen (host code, not part of the mod).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public final class PauseScreen extends Screen {
    /**
     * Minecraft's constructor takes a boolean for showing the menu; this one takes none.
     */
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }
}
