// Stand-in for Minecraft's Mob (host code, not part of the mod).
package net.minecraft.world.entity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A creature with simple server-side physics: gravity, block collision, friction, and an optional
 * fixed walking velocity (blocks per tick) that its horizontal motion settles to; slowness cuts it.
 */
public abstract class Mob extends LivingEntity {
    private static final double GRAVITY = 0.08D;
    private static final double GROUND_FRICTION = 0.546D;
    private static final double AIR_FRICTION = 0.91D;

    private double walkX;
    private double walkZ;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Fixed walking velocity; 0, 0 stands still. Faces the walking direction. */
    public void setWalkingVelocity(double dx, double dz) {
        this.walkX = dx;
        this.walkZ = dz;
        if (dx != 0.0D || dz != 0.0D) {
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            setYRot(yaw);
            setYHeadRot(yaw);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) {
            return;
        }
        double friction = onGround() ? GROUND_FRICTION : AIR_FRICTION;
        MobEffectInstance slowness = getEffect(MobEffects.SLOWNESS);
        double speed = slowness == null ? 1.0D : Math.max(0.0D, 1.0D - 0.15D * (slowness.getAmplifier() + 1));
        Vec3 motion = getDeltaMovement();
        // Gravity is added before the move; Minecraft moves first, then adds gravity.
        setDeltaMovement(new Vec3(motion.x, isNoGravity() ? motion.y : motion.y - GRAVITY, motion.z));
        move(getDeltaMovement());
        Vec3 after = getDeltaMovement();
        // Horizontal motion decays by friction toward the walking velocity.
        setDeltaMovement(new Vec3(
                after.x * friction + walkX * speed * (1.0D - friction),
                after.y * 0.98D,
                after.z * friction + walkZ * speed * (1.0D - friction)));
    }
}
