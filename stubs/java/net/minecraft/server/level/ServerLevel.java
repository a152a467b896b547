// Stand-in for Minecraft's ServerLevel (host code, not part of the mod).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The server's level: prints entity additions and removals, counts block changes, queues particles for the client. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();
    private int blockChangesThisTick;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                list.add(player);
            }
        }
        return list;
    }

    /** Game time + 1, then every entity ticks. */
    public void tick() {
        gameTime++;
        tickEntities();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) {
            return false;
        }
        System.out.println(String.format(Locale.ROOT, "server: entity added %d %s %.2f %.2f %.2f",
                entity.getId(), entity.getType(), entity.getX(), entity.getY(), entity.getZ()));
        return true;
    }

    @Override
    protected void entityRemoved(Entity entity) {
        System.out.println("server: entity removed " + entity.getId() + " " + entity.getType() + " "
                + entity.getRemovalReason().name().toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) {
            return false;
        }
        blockChangesThisTick++;
        changedBlocks.add(pos.immutable());
        return true;
    }

    /** Prints `server: blocks changed <n>` when blocks changed since the last call. */
    public void reportBlockChanges() {
        if (blockChangesThisTick > 0) {
            System.out.println("server: blocks changed " + blockChangesThisTick);
            blockChangesThisTick = 0;
        }
    }

    /** Positions changed since the last call (for the client's copy of the level). */
    public List<BlockPos> takeChangedBlocks() {
        List<BlockPos> list = new ArrayList<>(changedBlocks);
        changedBlocks.clear();
        return list;
    }

    /** Prints the burst and queues it for the client; returns the number of players it goes to. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        System.out.println(String.format(Locale.ROOT, "server: particles %s %d at %.2f %.2f %.2f",
                options.getType(), count, x, y, z));
        sentParticles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        // Counts every player in the level; Minecraft counts only players within 32 blocks of the
        // burst.
        return players().size();
    }

    /** Particle bursts sent since the last call. */
    public List<SentParticles> takeSentParticles() {
        List<SentParticles> list = new ArrayList<>(sentParticles);
        sentParticles.clear();
        return list;
    }

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }
}
