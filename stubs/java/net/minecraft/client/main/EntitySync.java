// Stand-in for Minecraft's server-to-client entity tracking and packets (host code, not part of the mod).
package net.minecraft.client.main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * What a tick's packets carry from the server to the client: new entities (through
 * ClientPacketListener.handleAddEntity), changed synched data, moves, removals, changed blocks,
 * particles, then the payloads sent during the tick.
 */
final class EntitySync {
    private final ServerLevel serverLevel;
    private final ClientLevel clientLevel;
    private final ClientPacketListener connection;
    /** The client copy of each tracked server entity. */
    private final Map<Integer, Entity> tracked = new HashMap<>();
    private final Random particleRandom = new Random(0L);
    private final int localPlayerId;

    EntitySync(ServerLevel serverLevel, ClientLevel clientLevel, ClientPacketListener connection, Entity serverPlayer, Entity localPlayer) {
        this.serverLevel = serverLevel;
        this.clientLevel = clientLevel;
        this.connection = connection;
        // The local player is the client's own entity: it shares the id and gets data, not moves.
        this.localPlayerId = serverPlayer.getId();
        tracked.put(localPlayerId, localPlayer);
    }

    void run() {
        for (Entity entity : serverLevel.getAllEntities()) {
            Entity copy = tracked.get(entity.getId());
            if (copy == null) {
                add(entity);
            } else {
                update(entity, copy);
            }
        }
        for (Iterator<Map.Entry<Integer, Entity>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Entity> entry = it.next();
            if (serverLevel.getEntity(entry.getKey()) == null) {
                entry.getValue().discard();
                it.remove();
            }
        }
        for (BlockPos pos : serverLevel.takeChangedBlocks()) {
            clientLevel.setBlock(pos, serverLevel.getBlockState(pos), Block.UPDATE_ALL);
        }
        for (ServerLevel.SentParticles particles : serverLevel.takeSentParticles()) {
            spawn(particles);
        }
        PayloadWire.deliverToClient();
    }

    private void add(Entity entity) {
        if (entity instanceof Player player) {
            connection.handlePlayerInfo(player.getUUID(), player.getDisplayName().getString());
        }
        connection.handleAddEntity(new ClientboundAddEntityPacket(entity));
        Entity copy = clientLevel.getEntity(entity.getId());
        if (copy == null) {
            return;
        }
        tracked.put(entity.getId(), copy);
        List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().getNonDefaultValues();
        entity.getEntityData().packDirty();
        if (values != null) {
            copy.getEntityData().assignValues(values);
        }
    }

    /** Changed synched data; for every entity but the local player, its move, motion and rotation. */
    private void update(Entity entity, Entity copy) {
        List<SynchedEntityData.DataValue<?>> dirty = entity.getEntityData().packDirty();
        if (dirty != null) {
            copy.getEntityData().assignValues(dirty);
        }
        if (entity.getId() == localPlayerId) {
            return;
        }
        // Positions and rotations are set at once, unlike Minecraft's client, which interpolates
        // entity moves over a few ticks.
        copy.setPos(entity.position());
        copy.setDeltaMovement(entity.getDeltaMovement());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        copy.setYHeadRot(entity.getYHeadRot());
    }

    /** As the client handles a particles packet: one particle moving at dist * speed, or count spread ones. */
    private void spawn(ServerLevel.SentParticles p) {
        if (p.count() == 0) {
            clientLevel.addParticle(p.options(), p.x(), p.y(), p.z(),
                    p.xDist() * p.speed(), p.yDist() * p.speed(), p.zDist() * p.speed());
            return;
        }
        for (int i = 0; i < p.count(); i++) {
            clientLevel.addParticle(p.options(),
                    p.x() + particleRandom.nextGaussian() * p.xDist(),
                    p.y() + particleRandom.nextGaussian() * p.yDist(),
                    p.z() + particleRandom.nextGaussian() * p.zDist(),
                    particleRandom.nextGaussian() * p.speed(),
                    particleRandom.nextGaussian() * p.speed(),
                    particleRandom.nextGaussian() * p.speed());
        }
    }
}
