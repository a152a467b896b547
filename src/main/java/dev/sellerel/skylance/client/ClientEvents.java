/*
 * Routes client ticks and input to the audio and targeting singletons. tick advances audio before
 * targeting and, while targeting is active, lets the pick-item key cycle the sensor. onKey and
 * onMouseScroll act only while targeting is active and return whether the event was consumed.
 * While the weapon guide is visible, keys and scroll navigate the guide instead of the normal
 * bindings.
 */
package dev.sellerel.skylance.client;

import net.minecraft.client.Minecraft;

public final class ClientEvents {
    private ClientEvents() {
    }

    public static void tick(Minecraft minecraft) {
        ClientAerialAudio.INSTANCE.tick();
        ClientTargetingSystem.INSTANCE.tick();
        if (ClientTargetingSystem.INSTANCE.isActive() && minecraft.options.keyPickItem.consumeClick()) {
            ClientTargetingSystem.INSTANCE.cycleSensor();
        }
    }

    // Key codes here are raw values, not GLFW key constants.
    public static boolean onKey(int key, int action) {
        ClientTargetingSystem targeting = ClientTargetingSystem.INSTANCE;
        // Only action value 1 is handled; every other action is ignored and left unconsumed.
        if (!targeting.isActive() || action != 1) {
            return false;
        }

        if (targeting.isWeaponGuideVisible()) {
            switch (key) {
                // Each action is bound to two or three codes, so either code triggers it.
                case 4, 75, 80 -> targeting.cycleWeaponGuide(-1);
                case 7, 78, 79 -> targeting.cycleWeaponGuide(1);
                // While the guide is open, the number codes only show that slot's guide page and
                // do not change the selected weapon.
                case 30, 89 -> targeting.showWeaponGuideSlot(1);
                case 31, 90 -> targeting.showWeaponGuideSlot(2);
                case 32, 91 -> targeting.showWeaponGuideSlot(3);
                case 33, 92 -> targeting.showWeaponGuideSlot(4);
                case 34, 93 -> targeting.showWeaponGuideSlot(5);
                case 35, 94 -> targeting.showWeaponGuideSlot(6);
                case 36, 95 -> targeting.showWeaponGuideSlot(7);
                case 37, 96 -> targeting.showWeaponGuideSlot(8);
                case 10, 41 -> targeting.closeWeaponGuide();
                default -> {
                }
            }
            // Key 41 here closes the guide and is consumed, but targeting stays active; a second
            // press is needed to close targeting.
            return key == 41;
        }

        switch (key) {
            case 17 -> targeting.cycleSensor();
            case 27 -> targeting.addTacticalMarker();
            case 6 -> targeting.cycleTacticalMarker();
            case 42 -> targeting.clearTacticalMarkers();
            case 21 -> targeting.toggleReconMode();
            case 15 -> targeting.toggleTargetLock();
            case 10 -> targeting.toggleWeaponGuide();
            case 11 -> targeting.toggleControlHelp();
            case 30, 89 -> targeting.selectWeaponSlot(1);
            case 31, 90 -> targeting.selectWeaponSlot(2);
            case 32, 91 -> targeting.selectWeaponSlot(3);
            case 33, 92 -> targeting.selectWeaponSlot(4);
            case 34, 93 -> targeting.selectWeaponSlot(5);
            case 35, 94 -> targeting.selectWeaponSlot(6);
            case 36, 95 -> targeting.selectWeaponSlot(7);
            case 37, 96 -> targeting.selectWeaponSlot(8);
            case 41 -> targeting.close();
            default -> {
            }
        }
        // Only key 41 is consumed; every other key, even one that triggered an action, returns
        // false.
        return key == 41;
    }

    public static boolean onMouseScroll(double vertical) {
        ClientTargetingSystem targeting = ClientTargetingSystem.INSTANCE;
        if (!targeting.isActive()) {
            return false;
        }
        if (targeting.isWeaponGuideVisible()) {
            // A positive scroll steps the guide back and any other value, including 0, steps it
            // forward.
            targeting.cycleWeaponGuide(vertical > 0.0D ? -1 : 1);
        } else {
            targeting.adjustZoom(vertical);
        }
        // Any scroll while targeting is active is consumed, whether it zoomed or moved the guide.
        return true;
    }
}
