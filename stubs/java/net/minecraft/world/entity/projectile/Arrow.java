// Stand-in for Minecraft's Arrow (host code, not part of the mod).
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies at its velocity (server side) with gravity 0.05 and drag 0.99 per tick, facing its motion,
 * and stops where it hits a block. It has no owner here.
 */
public class Arrow extends Projectile {
    private boolean inGround;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike Minecraft's arrow, this one only moves and stops at blocks: it never hits or damages
     * entities, never despawns once in the ground, and keeps air drag in water.
     */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || inGround || isRemoved()) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        Vec3 to = from.add(motion);
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            setPos(hit.getLocation());
            setDeltaMovement(Vec3.ZERO);
            inGround = true;
            return;
        }
        setPos(to);
        if (motion.lengthSqr() > 1.0E-7D) {
            setYRot((float) Math.toDegrees(Math.atan2(motion.z, motion.x)) - 90.0F);
            setXRot((float) Math.toDegrees(Math.atan2(-motion.y, motion.horizontalDistance())));
        }
        setDeltaMovement(new Vec3(motion.x * 0.99D, motion.y * 0.99D - (isNoGravity() ? 0.0D : 0.05D), motion.z * 0.99D));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is read or saved here, unlike Minecraft's arrow, which stores state such as its
     * damage and pickup rule.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
