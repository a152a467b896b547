// Stand-in for Minecraft's Options (host code, not part of the mod).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;


/** Key mappings and the video options the mod reads and changes. */
public final class Options {
    public final KeyMapping keyAttack = new KeyMapping(InputConstants.MOUSE_BUTTON_LEFT);
    public final KeyMapping keyPickItem = new KeyMapping(InputConstants.MOUSE_BUTTON_MIDDLE);
    public final KeyMapping keyUp = new KeyMapping(InputConstants.KEY_W);
    public final KeyMapping keyDown = new KeyMapping(InputConstants.KEY_S);
    public final KeyMapping keyLeft = new KeyMapping(InputConstants.KEY_A);
    public final KeyMapping keyRight = new KeyMapping(InputConstants.KEY_D);
    public final KeyMapping keySprint = new KeyMapping(InputConstants.KEY_LCONTROL);
    public final KeyMapping keyInventory = new KeyMapping(InputConstants.KEY_E);

    /**
     * These options carry no allowed range, so any value is stored, unlike Minecraft, where a
     * value outside an option's range is rejected.
     */
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12);
    private final OptionInstance<Double> entityDistanceScaling = new OptionInstance<>("entityDistanceScaling", 1.0D);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("cloudStatus", CloudStatus.FANCY);
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", 70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Double> entityDistanceScaling() {
        return entityDistanceScaling;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    /**
     * Prints each change, which Minecraft's setCameraType does not.
     */
    public void setCameraType(CameraType type) {
        if (type != cameraType) {
            cameraType = type;
            System.out.println("client: option cameraType " + type);
        }
    }
}
