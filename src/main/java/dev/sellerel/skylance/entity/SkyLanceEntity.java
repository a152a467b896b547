package dev.sellerel.skylance.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

/** Base interface shared by all SkyLance entities. */
public interface SkyLanceEntity {
    /** Server-side damage is rejected by default. */
    default boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
