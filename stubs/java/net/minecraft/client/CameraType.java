// Stand-in for Minecraft's CameraType (host code, not part of the mod).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
