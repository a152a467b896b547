/*
 * Builds the rotation that turns the +Y axis onto a given direction, for client-side rendering.
 */
package dev.sellerel.skylance.client;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class ProjectileRenderMath {
    private ProjectileRenderMath() {
    }

    static Quaternionf alignYTo(Vec3 rawDirection) {
        Vec3 direction = rawDirection.normalize();
        // Clamping keeps acos from returning NaN when rounding pushes y slightly past ±1.
        float clamped = (float) Mth.clamp(direction.y, -1.0D, 1.0D);
        float angle = (float) Math.acos(clamped);
        // This is +Y crossed with the direction, so turning by acos(y) about it carries +Y onto
        // the direction.
        Vector3f axis = new Vector3f((float) direction.z, 0.0F, (float) -direction.x);

        // A near-zero axis means the direction lies along Y: straight up needs no rotation,
        // straight down a half turn.
        if (axis.lengthSquared() < 1.0E-8F) {
            return clamped >= 0.0F ? new Quaternionf() : new Quaternionf().rotationX((float) Math.PI);
        }

        axis.normalize();
        return new Quaternionf().fromAxisAngleRad(axis, angle);
    }
}
