/*
 * A temporary EMP field switches off powered and lit blocks nearby and slows and weakens living
 * entities for a fixed lifetime. On the server, configure immediately rewrites block states in a
 * sphere and remembers the originals. The server then applies status effects every 12 ticks while
 * clients draw sparks in a ring that grows via pulseRadius. At LIFETIME_TICKS the server puts back
 * each remembered state whose block type is unchanged and then discards the entity. Remembered
 * states live only in memory.
 */
package dev.sellerel.skylance.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EmpFieldEntity extends Entity implements SkyLanceEntity {
    /**
     * Radius used for status effects and as the ring's full size.
     */
    public static final float RADIUS = 14F;
    public static final int LIFETIME_TICKS = 160;
    /**
     * Block scanning uses a smaller sphere than the effect radius.
     */
    private static final int BLOCK_SCAN_RADIUS = 10;
    /**
     * Cap on rewritten blocks; scanning stops as soon as it is reached.
     */
    private static final int MAX_DISABLED_BLOCKS = 512;

    /**
     * Maps positions to their original states. Insertion order follows the scan order, and restore
     * walks it in that order.
     */
    private final Map<BlockPos, BlockState> disabledBlocks = new LinkedHashMap<>();
    private int age;

    public EmpFieldEntity(EntityType<? extends EmpFieldEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Blocks are rewritten as soon as this runs on the server, centred on the block that contains
     * the raised position.
     */
    public void configure(Vec3 center) {
        setPos(center.x, center.y + 0.18D, center.z);
        if (level() instanceof ServerLevel serverLevel) {
            disablePoweredBlocks(serverLevel);
        }
    }

    public int disabledBlockCount() {
        return disabledBlocks.size();
    }

    /**
     * The ring grows linearly to full size over 22 ticks; at age 11 it is 7 blocks.
     */
    public float pulseRadius(float partialTick) {
        return RADIUS * Math.min(1F, (age + partialTick) / 22F);
    }

    /**
     * Falls from 1 to 0 over 160 ticks and is clamped at 0.
     */
    public float remainingFraction(float partialTick) {
        return Math.max(0F, 1F - (age + partialTick) / LIFETIME_TICKS);
    }

    @Override
    public void tick() {
        super.tick();
        age++;

        if (level().isClientSide()) {
            emitArcParticles();
            return;
        }

        if (level() instanceof ServerLevel serverLevel) {
            // Pulses fire at ages 12, 24, …, 156. Each lasts 32 ticks, so the effects stay on
            // while a target remains inside.
            if (age % 12 == 0) {
                applyPulseEffects(serverLevel);
            }
        }

        // Restoration happens only here, just before discard.
        if (!level().isClientSide() && age >= LIFETIME_TICKS) {
            if (level() instanceof ServerLevel serverLevel) {
                restorePoweredBlocks(serverLevel);
            }
            discard();
        }
    }

    private void disablePoweredBlocks(ServerLevel level) {
        BlockPos center = blockPosition();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int radiusSqr = BLOCK_SCAN_RADIUS * BLOCK_SCAN_RADIUS;

        // Each loop re-checks the cap, so the whole scan stops once 512 blocks are stored.
        for (int x = -BLOCK_SCAN_RADIUS; x <= BLOCK_SCAN_RADIUS && disabledBlocks.size() < MAX_DISABLED_BLOCKS; x++) {
            for (int y = -BLOCK_SCAN_RADIUS; y <= BLOCK_SCAN_RADIUS && disabledBlocks.size() < MAX_DISABLED_BLOCKS; y++) {
                for (int z = -BLOCK_SCAN_RADIUS; z <= BLOCK_SCAN_RADIUS && disabledBlocks.size() < MAX_DISABLED_BLOCKS; z++) {
                    // Keeps only offsets within Euclidean distance 10, a sphere rather than a
                    // cube.
                    if (x * x + y * y + z * z > radiusSqr) {
                        continue;
                    }
                    cursor.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    BlockState state = level.getBlockState(cursor);
                    BlockState disabled = disabledState(state);
                    // disabledState returns the same instance when it changes nothing, so the
                    // identity check skips unaffected blocks.
                    if (disabled == state) {
                        continue;
                    }
                    // The cursor is mutable and reused, so the map key must be an immutable copy.
                    BlockPos storedPos = cursor.immutable();
                    disabledBlocks.put(storedPos, state);
                    // These flags send the change to clients without notifying neighbours.
                    level.setBlock(storedPos, disabled, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }
    }

    /**
     * Clears POWERED, LIT and POWER in turn. For example, a lit block becomes unlit and a power
     * level of 15 becomes 0.
     */
    private static BlockState disabledState(BlockState state) {
        BlockState disabled = state;
        if (disabled.hasProperty(BlockStateProperties.POWERED) && disabled.getValue(BlockStateProperties.POWERED)) {
            disabled = disabled.setValue(BlockStateProperties.POWERED, false);
        }
        if (disabled.hasProperty(BlockStateProperties.LIT) && disabled.getValue(BlockStateProperties.LIT)) {
            disabled = disabled.setValue(BlockStateProperties.LIT, false);
        }
        if (disabled.hasProperty(BlockStateProperties.POWER) && disabled.getValue(BlockStateProperties.POWER) > 0) {
            disabled = disabled.setValue(BlockStateProperties.POWER, 0);
        }
        return disabled;
    }

    private void restorePoweredBlocks(ServerLevel level) {
        for (Map.Entry<BlockPos, BlockState> entry : disabledBlocks.entrySet()) {
            BlockState current = level.getBlockState(entry.getKey());
            // The original state is restored only if the same block type is still there, replacing
            // whole any property changes made since. UPDATE_ALL lets neighbours react.
            if (current.is(entry.getValue().getBlock())) {
                level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL);
            }
        }
        disabledBlocks.clear();
    }

    private void applyPulseEffects(ServerLevel level) {
        // The box is 20.3 blocks tall versus 28 wide; the spherical check below decides who is
        // affected.
        AABB area = AABB.ofSize(position(), RADIUS * 2D, RADIUS * 1.45D, RADIUS * 2D);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (living.getBoundingBox().getCenter().distanceTo(position()) <= RADIUS) {
                // Amplifier 1 is level II. The effects are ambient and hide their particles.
                living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 32, 1, true, false));
                living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 32, 1, true, false));
                living.addEffect(new MobEffectInstance(MobEffects.GLOWING, 32, 0, true, false));
            }
        }
    }

    private void emitArcParticles() {
        // Sparks are denser during the first 30 ticks.
        int count = age < 30 ? 10 : 4;
        float radius = pulseRadius(0F);
        for (int index = 0; index < count; index++) {
            double angle = random.nextDouble() * Math.PI * 2D;
            // Sparks land between 45% and 100% of the current ring radius, 0.15–1.75 blocks above
            // the entity.
            double radial = radius * (0.45D + random.nextDouble() * 0.55D);
            double x = getX() + Math.cos(angle) * radial;
            double z = getZ() + Math.sin(angle) * radial;
            double y = getY() + 0.15D + random.nextDouble() * 1.6D;
            level().addParticle(
                    random.nextBoolean() ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.END_ROD,
                    x, y, z,
                    (random.nextDouble() - 0.5D) * 0.04D,
                    (random.nextDouble() - 0.5D) * 0.02D,
                    (random.nextDouble() - 0.5D) * 0.04D
            );
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }
}
