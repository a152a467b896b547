/*
 * Creates and registers every projectile and effect entity type of the mod in the built-in entity
 * type registry, under the skylance namespace. Each static field passes a name and a builder
 * lambda to register. register turns the name into an identifier, lets the lambda build the type
 * with a matching resource key, registers the type and wraps the result in a RegistryRef.
 * Registration runs once, when the class is first loaded, and init exists to force that load. All
 * eleven types share the MISC category, are never saved, cannot be summoned by command and are
 * immune to fire; they differ in hitbox size, tracking range and update interval.
 */
package dev.sellerel.skylance;

import dev.sellerel.skylance.entity.AerialCannonRoundEntity;
import dev.sellerel.skylance.entity.AerialGunRoundEntity;
import dev.sellerel.skylance.entity.ClusterBombletEntity;
import dev.sellerel.skylance.entity.ClusterMissileEntity;
import dev.sellerel.skylance.entity.EmpFieldEntity;
import dev.sellerel.skylance.entity.GuidedMissileEntity;
import dev.sellerel.skylance.entity.HeavyPenetratorEntity;
import dev.sellerel.skylance.entity.HeavyShockwaveEntity;
import dev.sellerel.skylance.entity.ImpactAftermathEntity;
import dev.sellerel.skylance.entity.SmokeCloudEntity;
import dev.sellerel.skylance.entity.UtilityProjectileEntity;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    /**
     * Smallest hitbox of the set, 0.12 blocks on each side. Like every type here except
     * IMPACT_AFTERMATH, SMOKE_CLOUD and EMP_FIELD, it sends position updates every tick
     * (updateInterval 1), so fast rounds move smoothly on clients.
     */
    public static final RegistryRef<EntityType<AerialGunRoundEntity>> AERIAL_GUN_ROUND = register(
            "aerial_gun_round",
            id -> EntityType.Builder.of(AerialGunRoundEntity::new, MobCategory.MISC)
                    .sized(0.12F, 0.12F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    /**
     * noSave keeps instances out of saved chunk data, so any round still in flight is gone after
     * the world reloads; noSummon stops it from being created with the summon command.
     */
    public static final RegistryRef<EntityType<AerialCannonRoundEntity>> AERIAL_CANNON_ROUND = register(
            "aerial_cannon_round",
            id -> EntityType.Builder.of(AerialCannonRoundEntity::new, MobCategory.MISC)
                    .sized(0.22F, 0.22F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(32)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    /**
     * The cluster missile and its bomblets share a tracking range of 40, between the guns' 32 and
     * the 64 used by the heavier types.
     */
    public static final RegistryRef<EntityType<ClusterMissileEntity>> CLUSTER_MISSILE = register(
            "cluster_missile",
            id -> EntityType.Builder.of(ClusterMissileEntity::new, MobCategory.MISC)
                    .sized(0.38F, 0.38F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(40)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<ClusterBombletEntity>> CLUSTER_BOMBLET = register(
            "cluster_bomblet",
            id -> EntityType.Builder.of(ClusterBombletEntity::new, MobCategory.MISC)
                    .sized(0.14F, 0.14F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(40)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<HeavyPenetratorEntity>> HEAVY_PENETRATOR = register(
            "heavy_penetrator",
            id -> EntityType.Builder.of(HeavyPenetratorEntity::new, MobCategory.MISC)
                    .sized(0.55F, 0.55F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    /**
     * HEAVY_SHOCKWAVE has the widest client tracking range in this class, 96, despite its small
     * 0.25 hitbox.
     */
    public static final RegistryRef<EntityType<HeavyShockwaveEntity>> HEAVY_SHOCKWAVE = register(
            "heavy_shockwave",
            id -> EntityType.Builder.of(HeavyShockwaveEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(96)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<GuidedMissileEntity>> GUIDED_MISSILE = register(
            "guided_missile",
            id -> EntityType.Builder.of(GuidedMissileEntity::new, MobCategory.MISC)
                    .sized(0.42F, 0.42F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    /**
     * The three types with updateInterval 10 (this one, SMOKE_CLOUD and EMP_FIELD) send position
     * updates only every tenth tick and use a minimal 0.1 hitbox.
     */
    public static final RegistryRef<EntityType<ImpactAftermathEntity>> IMPACT_AFTERMATH = register(
            "impact_aftermath",
            id -> EntityType.Builder.of(ImpactAftermathEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<UtilityProjectileEntity>> UTILITY_PROJECTILE = register(
            "utility_projectile",
            id -> EntityType.Builder.of(UtilityProjectileEntity::new, MobCategory.MISC)
                    .sized(0.42F, 0.42F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<SmokeCloudEntity>> SMOKE_CLOUD = register(
            "smoke_cloud",
            id -> EntityType.Builder.of(SmokeCloudEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    public static final RegistryRef<EntityType<EmpFieldEntity>> EMP_FIELD = register(
            "emp_field",
            id -> EntityType.Builder.of(EmpFieldEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(64)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id))
    );

    /**
     * Private constructor, because the class only holds static registrations.
     */
    private ModEntities() {
    }

    /**
     * Must be called during mod initialization, before the built-in registries are frozen. Calling
     * it again does nothing, because class initialization runs only once.
     */
    public static void init() {
        // Calling this loads the class, whose static fields register all entity types.
    }

    /**
     * Builds the identifier skylance:<name>, for example skylance:aerial_gun_round. It hands that
     * identifier to the factory so that the builder's ResourceKey and the registry entry use the
     * same id, then registers the type and wraps what Registry.register returns.
     */
    private static <T extends Entity> RegistryRef<EntityType<T>> register(String name, Function<Identifier, EntityType<T>> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("skylance", name);
        EntityType<T> type = factory.apply(id);
        return new RegistryRef<>(Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type));
    }
}
