// Stand-in for Minecraft's CameraRenderState (host code, not part of the mod).
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

/** Where the camera is this frame. */
public final class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
