// Stand-in for Minecraft's ClientLevel (host code, not part of the mod).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the level: entities arrive from the server; particles are printed. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public void addEntity(Entity entity) {
        if (addFreshEntity(entity)) {
            System.out.println("client: entity added " + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        }
    }

    public List<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    protected void entityRemoved(Entity entity) {
        System.out.println("client: entity removed " + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Only prints the particle type and position; the velocity is ignored and no particle is
        // made, whereas Minecraft's ClientLevel hands it to the particle engine.
        printParticle(options, x, y, z);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions options, boolean force, double x, double y, double z,
                                         double dx, double dy, double dz) {
        printParticle(options, x, y, z);
    }

    private static void printParticle(ParticleOptions options, double x, double y, double z) {
        System.out.println(String.format(Locale.ROOT, "client: particle %s %.2f %.2f %.2f", options.getType(), x, y, z));
    }
}
