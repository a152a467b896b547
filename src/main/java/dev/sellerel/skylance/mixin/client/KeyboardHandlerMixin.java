package dev.sellerel.skylance.mixin.client;

import dev.sellerel.skylance.client.ClientEvents;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every key event to ClientEvents.onKey, which takes raw USB HID usage codes, not GLFW key
 * codes.
 */
@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {
    /**
     * Cancelling skips the vanilla handling of a key the targeting view consumed, so ESC closes
     * the view without opening the pause screen.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void skylance$onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo callback) {
        int code = skylance$usbHidCode(key);
        // The GLFW action is passed on unchanged. Only a handled key that onKey reports as
        // consumed is cancelled.
        if (code >= 0 && ClientEvents.onKey(code, action)) {
            callback.cancel();
        }
    }

    /**
     * Only the keys onKey handles are translated; every other key gives -1 and is left to vanilla.
     */
    private static int skylance$usbHidCode(int glfwKey) {
        return switch (glfwKey) {
            // A C D G H L N R X: GLFW uses ASCII (A = 65), HID starts letters at A = 4.
            case 65, 67, 68, 71, 72, 76, 78, 82, 88 -> glfwKey - 61;
            // 1-8: GLFW 49-56, HID 30-37.
            case 49, 50, 51, 52, 53, 54, 55, 56 -> glfwKey - 19;
            // Keypad 1-8: GLFW 321-328, HID 89-96.
            case 321, 322, 323, 324, 325, 326, 327, 328 -> glfwKey - 232;
            // These keys have no fixed offset between the two tables, so each one is listed on its
            // own.
            case 256 -> 41; // Escape
            case 259 -> 42; // Backspace
            case 266 -> 75; // Page Up
            case 267 -> 78; // Page Down
            case 262 -> 79; // Right
            case 263 -> 80; // Left
            default -> -1;
        };
    }
}
