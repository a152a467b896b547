// Stand-in for Minecraft's Projectile (host code, not part of the mod).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** The entity that shot it; projectiles in the stand-in have none. */
    public Entity getOwner() {
        // Minecraft returns the shooter, if set.
        return null;
    }
}
