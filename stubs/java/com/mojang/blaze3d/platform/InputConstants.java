// Stand-in for Mojang's InputConstants: the GLFW key and mouse button codes the client uses (host code, not part of the mod).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_MIDDLE = 2;

    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_E = 69;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LCONTROL = 341;

    public static final int PRESS = 1;
    public static final int RELEASE = 0;

    private InputConstants() {
    }
}
