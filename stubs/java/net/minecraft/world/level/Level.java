// Stand-in for Minecraft's Level (host code, not part of the mod).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The flat world shared in shape by both sides: bedrock at -64, stone to 60, dirt 61-62, grass 63,
 * air above, plus the blocks that were changed; chunks within 16 of chunk 0,0 are loaded. Holds the
 * side's entities by id.
 */
public abstract class Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final int LOADED_CHUNK_RADIUS = 16;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private int highestChangedY = MIN_Y;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    // ---- blocks ----

    private static BlockState generated(int y) {
        if (y < MIN_Y || y > MAX_Y) {
            return Blocks.AIR.defaultBlockState();
        }
        if (y == MIN_Y) {
            return Blocks.BEDROCK.defaultBlockState();
        }
        if (y <= 60) {
            return Blocks.STONE.defaultBlockState();
        }
        if (y <= 62) {
            return Blocks.DIRT.defaultBlockState();
        }
        return y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos);
        return changed != null ? changed : generated(pos.getY());
    }

    /** Sets a block (flags are accepted, nothing else reacts); true if the state changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y || getBlockState(pos) == state) {
            return false;
        }
        BlockPos key = pos.immutable();
        if (generated(pos.getY()) == state) {
            changedBlocks.remove(key);
        } else {
            changedBlocks.put(key, state);
            highestChangedY = Math.max(highestChangedY, pos.getY());
        }
        return true;
    }

    /** One above the highest motion-blocking block of the column, or the minimum y. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = Math.max(63, highestChangedY); y >= MIN_Y; y--) {
            if (getBlockState(cursor.set(x, y, z)).blocksMotion()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= LOADED_CHUNK_RADIUS && Math.abs(chunkZ) <= LOADED_CHUNK_RADIUS;
    }

    /** The chunk when loaded, else null (nothing is ever loaded on request). */
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // The status is ignored, and each call builds a new ChunkAccess, so two calls for one
        // chunk give different objects, unlike Minecraft's loaded chunks.
        return hasChunk(chunkX, chunkZ) ? new ChunkAccess(chunkX, chunkZ) : null;
    }

    /** Walks the blocks along the ray (voxel traversal) and returns the first outline/collision box hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dz);
        double nextX = stepX == 0 ? Double.POSITIVE_INFINITY : (stepX > 0 ? x + 1 - from.x : from.x - x) * deltaX;
        double nextY = stepY == 0 ? Double.POSITIVE_INFINITY : (stepY > 0 ? y + 1 - from.y : from.y - y) * deltaY;
        double nextZ = stepZ == 0 ? Double.POSITIVE_INFINITY : (stepZ > 0 ? z + 1 - from.z : from.z - z) * deltaZ;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        while (true) {
            cursor.set(x, y, z);
            BlockState state = getBlockState(cursor);
            List<AABB> boxes = context.block() == ClipContext.Block.OUTLINE
                    ? state.getOutlineBoxes() : state.getCollisionBoxes();
            Vec3 best = null;
            for (AABB box : boxes) {
                Optional<Vec3> hit = box.move(x, y, z).clip(from, to);
                if (hit.isPresent() && (best == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(best))) {
                    best = hit.get();
                }
            }
            if (best != null) {
                return BlockHitResult.hit(best);
            }
            double next = Math.min(nextX, Math.min(nextY, nextZ));
            if (next > 1.0D) {
                return BlockHitResult.miss(to);
            }
            if (next == nextX) {
                x += stepX;
                nextX += deltaX;
            } else if (next == nextY) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
        }
    }

    /** World-space collision boxes of the blocks touching an area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> result = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(area.minX) - 1; x <= Mth.floor(area.maxX); x++) {
            for (int y = Mth.floor(area.minY) - 1; y <= Mth.floor(area.maxY); y++) {
                for (int z = Mth.floor(area.minZ) - 1; z <= Mth.floor(area.maxZ); z++) {
                    for (AABB box : getBlockState(cursor.set(x, y, z)).getCollisionBoxes()) {
                        result.add(box.move(x, y, z));
                    }
                }
            }
        }
        return result;
    }

    // ---- entities ----

    /** Adds an entity to this side; false if it is removed or its id is taken. */
    public boolean addFreshEntity(Entity entity) {
        // Duplicates are found by int id here, while Minecraft's server level rejects an entity
        // whose UUID is already present.
        if (entity.isRemoved() || entities.containsKey(entity.getId())) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    /** A live entity by id, or null. */
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Live entities in the order they were added (a copy). */
    public List<Entity> getAllEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved()) {
                list.add(entity);
            }
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    list.add(cast);
                }
            }
        }
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) {
                list.add(player);
            }
        }
        return list;
    }

    /**
     * Ticks every live entity (old position stored, tickCount + 1, tick()), then drops the removed ones,
     * handing each to entityRemoved.
     */
    public void tickEntities() {
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
            }
        }
        // Removed entities leave the map only in this sweep, so until the next tickEntities call
        // they stay stored, though getEntity and the list queries skip them; Minecraft drops an
        // entity from its level as soon as it is removed.
        Iterator<Entity> iterator = entities.values().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity.isRemoved()) {
                iterator.remove();
                entityRemoved(entity);
            }
        }
    }

    /** Called once for each removed entity dropped by tickEntities. */
    protected void entityRemoved(Entity entity) {
    }

    // ---- particles (client side shows them; the server ignores these) ----

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, boolean force, double x, double y, double z,
                                         double dx, double dy, double dz) {
    }
}
