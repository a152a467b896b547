// Stand-in for Minecraft's KeyMapping (host code, not part of the mod).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

/**
 * A binding of an action to one key (GLFW keyboard code, or mouse button 0-2): held state plus
 * a count of clicks not consumed yet.
 */
public final class KeyMapping {
    private static final Map<Integer, KeyMapping> BY_KEY = new HashMap<>();

    private final int key;
    private boolean down;
    private int clickCount;

    /**
     * Unlike Minecraft, the constructor takes only a key code, with no name or category.
     */
    public KeyMapping(int key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode) {
        return key == keyCode;
    }

    public static void set(int keyCode, boolean down) {
        KeyMapping mapping = BY_KEY.get(keyCode);
        if (mapping != null) {
            mapping.down = down;
        }
    }

    public static void click(int keyCode) {
        KeyMapping mapping = BY_KEY.get(keyCode);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : BY_KEY.values()) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }
}
