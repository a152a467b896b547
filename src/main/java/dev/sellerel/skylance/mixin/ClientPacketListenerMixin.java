/*
 * Takes over client-side spawning for entity types registered under the "skylance" namespace. When
 * a spawn packet names such a type, it creates the entity, loads position and state from the
 * packet, adds it to the client level and skips the rest of the built-in handler. Any other type
 * goes through the normal path.
 */
package dev.sellerel.skylance.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Shadow
    private ClientLevel level;

    /**
     * It runs after the thread check, so it only acts on the client thread and not on the call
     * that hands the packet over to it.
     */
    @Inject(
        method = "handleAddEntity",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/network/protocol/PacketUtils;ensureRunningOnSameThread(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketListener;Lnet/minecraft/util/thread/BlockableEventLoop;)V",
            shift = At.Shift.AFTER
        ),
        cancellable = true
    )
    private void skylance$spawnRegisteredEntity(ClientboundAddEntityPacket packet, CallbackInfo callback) {
        EntityType<?> type = packet.getType();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);

        if (id == null || !"skylance".equals(id.getNamespace())) {
            return;
        }

        Entity entity = type.create(this.level, EntitySpawnReason.LOAD);
        // If creation fails, returning without cancelling leaves the packet to the built-in
        // handler.
        if (entity == null) {
            return;
        }

        entity.recreateFromPacket(packet);
        this.level.addEntity(entity);
        // Cancelling stops the built-in handler from processing the same packet a second time.
        callback.cancel();
    }
}
