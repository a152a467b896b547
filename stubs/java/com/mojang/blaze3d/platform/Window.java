// Stand-in for Mojang's Window (host code, not part of the mod).
package com.mojang.blaze3d.platform;

/** A fixed-size headless window; the GUI scale is 1, so scaled size equals the frame size. */
public final class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
