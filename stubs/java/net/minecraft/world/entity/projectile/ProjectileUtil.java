// Stand-in for Minecraft's ProjectileUtil (host code, not part of the mod).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity (other than the shooter, passing the filter, within the search box) whose
     * bounding box the segment start -> end enters within maxDistanceSqr of start; an entity whose box
     * holds start counts at distance 0. Null if none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB searchBox,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity bestEntity = null;
        Vec3 bestLocation = null;
        for (Entity entity : shooter.level().getEntitiesOfClass(Entity.class, searchBox, e -> e != shooter && filter.test(e))) {
            // Boxes are not grown by the entity's pick radius, unlike Minecraft, which inflates
            // each box before clipping.
            AABB box = entity.getBoundingBox();
            Optional<Vec3> hit = box.clip(start, end);
            if (box.contains(start)) {
                if (best >= 0.0D) {
                    bestEntity = entity;
                    bestLocation = hit.orElse(start);
                    best = 0.0D;
                }
            } else if (hit.isPresent()) {
                double distance = start.distanceToSqr(hit.get());
                if (distance < best) {
                    bestEntity = entity;
                    bestLocation = hit.get();
                    best = distance;
                }
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestLocation);
    }
}
