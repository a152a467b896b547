// Stand-in for Minecraft's DamageSource (host code, not part of the mod).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A kind of damage ("player", "generic") and the entity that caused it, if any. */
public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public String getMsgId() {
        return msgId;
    }

    public Entity getEntity() {
        return entity;
    }
}
