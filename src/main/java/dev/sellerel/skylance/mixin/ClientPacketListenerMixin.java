package dev.sellerel.skylance.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2604;
import net.minecraft.class_2960;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPacketListenerMixin {
    @Shadow
    private class_638 field_3699;

    /**
     * Runs right after the packet is handed to the main thread, so the code below runs on that
     * thread only.
     */
    @Inject(
        method = "method_11112",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_2600;method_11074(Lnet/minecraft/class_2596;Lnet/minecraft/class_2547;Lnet/minecraft/class_1255;)V",
            shift = At.Shift.AFTER
        ),
        cancellable = true
    )
    private void skylance$spawnRegisteredEntity(class_2604 packet, CallbackInfo callback) {
        class_1299<?> type = packet.method_11169();
        class_2960 id = class_7923.field_41177.method_10221(type);

        // Types outside the "skylance" namespace fall through to the normal spawn handling.
        if (id == null || !"skylance".equals(id.method_12836())) {
            return;
        }

        // If the type cannot be created, nothing is cancelled and the normal handling still runs.
        class_1297 entity = type.method_5883(this.field_3699);
        if (entity == null) {
            return;
        }

        entity.method_31471(packet);
        this.field_3699.method_53875(entity);
        // Cancelling skips the normal spawn path so the entity added above is not added a second
        // time.
        callback.cancel();
    }
}
