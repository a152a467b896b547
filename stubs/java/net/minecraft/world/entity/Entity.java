// Stand-in for Minecraft's Entity (host code, not part of the mod).
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    /** One counter for both sides; a client copy takes its server entity's id. */
    private static int nextEntityId = 1;
    private static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final int FLAG_INVISIBLE = 5;
    protected static final int FLAG_GLOWING = 6;

    private final EntityType<?> type;
    private final Level level;
    private int id;
    private UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public int tickCount;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private boolean glowingTag;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = nextEntityId++;
        // The UUID follows from the id, so it repeats from run to run, and the random source is
        // seeded with the id. Minecraft gives each entity a random UUID from an unseeded random
        // source.
        this.uuid = UUID.nameUUIDFromBytes(("entity-" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.random = RandomSource.create(id);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = makeBoundingBox(position);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    /** Server-side damage; true when it was taken. */
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    // ---- identity ----

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Component getDisplayName() {
        // This stub gives only the type's name. Minecraft's display name also uses a custom name
        // and team formatting, and it adds a hover event.
        return type.getDescription();
    }

    /** Called when a synched value changes here or arrives from the other side. */
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    /** Sets up a client copy from the server entity's spawn packet. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        setPos(packet.getX(), packet.getY(), packet.getZ());
        setYRot(packet.getYRot());
        setXRot(packet.getXRot());
        setYHeadRot(packet.getYHeadRot());
        setDeltaMovement(packet.getMovement());
        setOldPosAndRot();
    }

    // ---- position, size, rotation ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    public void setPos(Vec3 pos) {
        this.position = pos;
        this.bb = makeBoundingBox(pos);
    }

    private AABB makeBoundingBox(Vec3 pos) {
        double half = type.getWidth() / 2.0D;
        return new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + type.getHeight(), pos.z + half);
    }

    /** Interpolated position for rendering. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        // Every type's eyes sit at 0.85 of its height here. Minecraft lets a type set its own eye
        // height: a player's eyes are at 1.62, where this stub gives 1.53.
        return type.getHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0D, getEyeHeight(), 0.0D);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0D, getEyeHeight(), 0.0D);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    /** Stores the current position and rotation as last tick's (for interpolation). */
    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Unit look vector: yaw 0 faces +Z, yaw 90 faces -X, positive pitch looks down. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(Mth.lerp(partialTick, xRotO, xRot));
        double yaw = Math.toRadians(Mth.lerp(partialTick, yRotO, yRot));
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The block looked at within a distance (outline clip from the eyes). */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void push(double x, double y, double z) {
        this.deltaMovement = deltaMovement.add(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    /** Moves by delta, stopped by block collision boxes (axis by axis: y, x, z) unless noPhysics. */
    protected void move(Vec3 delta) {
        if (noPhysics) {
            setPos(position.add(delta));
            return;
        }
        AABB box = bb;
        List<AABB> blocks = level.getBlockCollisions(new AABB(
                Math.min(box.minX, box.minX + delta.x), Math.min(box.minY, box.minY + delta.y), Math.min(box.minZ, box.minZ + delta.z),
                Math.max(box.maxX, box.maxX + delta.x), Math.max(box.maxY, box.maxY + delta.y), Math.max(box.maxZ, box.maxZ + delta.z)));
        // Only block boxes stop movement here, x always goes before z, and nothing steps up.
        // Minecraft also collides with the world border and with entity shapes, steps up low
        // ledges, and resolves z first when |z| exceeds |x|.
        double dy = delta.y;
        for (AABB block : blocks) {
            if (box.maxX > block.minX && box.minX < block.maxX && box.maxZ > block.minZ && box.minZ < block.maxZ) {
                if (dy > 0 && box.maxY <= block.minY) {
                    dy = Math.min(dy, block.minY - box.maxY);
                } else if (dy < 0 && box.minY >= block.maxY) {
                    dy = Math.max(dy, block.maxY - box.minY);
                }
            }
        }
        box = box.move(0.0D, dy, 0.0D);
        double dx = delta.x;
        for (AABB block : blocks) {
            if (box.maxY > block.minY && box.minY < block.maxY && box.maxZ > block.minZ && box.minZ < block.maxZ) {
                if (dx > 0 && box.maxX <= block.minX) {
                    dx = Math.min(dx, block.minX - box.maxX);
                } else if (dx < 0 && box.minX >= block.maxX) {
                    dx = Math.max(dx, block.maxX - box.minX);
                }
            }
        }
        box = box.move(dx, 0.0D, 0.0D);
        double dz = delta.z;
        for (AABB block : blocks) {
            if (box.maxY > block.minY && box.minY < block.maxY && box.maxX > block.minX && box.minX < block.maxX) {
                if (dz > 0 && box.maxZ <= block.minZ) {
                    dz = Math.min(dz, block.minZ - box.maxZ);
                } else if (dz < 0 && box.minZ >= block.maxZ) {
                    dz = Math.max(dz, block.maxZ - box.minZ);
                }
            }
        }
        onGround = delta.y < 0 && dy != delta.y;
        setPos(position.add(dx, dy, dz));
        deltaMovement = new Vec3(dx != delta.x ? 0.0D : deltaMovement.x, dy != delta.y ? 0.0D : deltaMovement.y,
                dz != delta.z ? 0.0D : deltaMovement.z);
    }

    // ---- flags ----

    public void setSilent(boolean silent) {
        // This stub keeps silence as a plain field. Minecraft stores it in synched entity data.
        this.silent = silent;
    }

    public void setInvisible(boolean invisible) {
        setSharedFlag(FLAG_INVISIBLE, invisible);
    }

    /** This copy's own glowing tag; on the server it also sets the synched glowing flag. */
    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
        if (!level.isClientSide()) {
            updateGlowingFlag();
        }
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    /** The own tag, or the glowing flag synched from the server (tag or glowing effect there). */
    public boolean isCurrentlyGlowing() {
        // Both sides combine the tag and the flag here. In Minecraft the client reads only the
        // synched flag and the server reads only the tag.
        return glowingTag || getSharedFlag(FLAG_GLOWING);
    }

    /** Server side: sets the synched glowing flag from what makes this entity glow. */
    protected void updateGlowingFlag() {
        setSharedFlag(FLAG_GLOWING, glowingTag);
    }

    protected void setSharedFlag(int flag, boolean value) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (value ? flags | (1 << flag) : flags & ~(1 << flag)));
    }

    protected boolean getSharedFlag(int flag) {
        return (entityData.get(DATA_SHARED_FLAGS_ID) & (1 << flag)) != 0;
    }

    // ---- ticking and removal ----

    public void tick() {
        baseTick();
    }

    /** Drops entities that fell far below the world. */
    public void baseTick() {
        // Only the below-world check runs here. Minecraft's baseTick also handles fire, fluids and
        // portals.
        if (getY() < level.getMinY() - 64) {
            discard();
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isPickable() {
        return false;
    }

    /** Overridden by the mod's entities; the stand-in's frame draws every entity. */
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        // Minecraft's base version instead compares the distance with the box size times 64 and
        // the view scale, squared.
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
