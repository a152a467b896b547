/*
 * Registers the mod's sound events in the built-in sound event registry when init first loads the
 * class. Each field pairs a name under the skylance namespace with a fixed hearing range in
 * blocks: 48 for reload cues, 96 for minigun firing, 192 for cannon fire and missile launch, and
 * 320 to 512 for impacts, bursts, debris and echo.
 */
package dev.sellerel.skylance;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    public static final RegistryRef<SoundEvent> M134_FIRE = register("m134_fire", 96.0F);
    public static final RegistryRef<SoundEvent> M134_START = register("m134_start", 96.0F);
    public static final RegistryRef<SoundEvent> M134_LOOP = register("m134_loop", 96.0F);
    public static final RegistryRef<SoundEvent> M134_IMPACT = register("m134_impact", 320.0F);

    public static final RegistryRef<SoundEvent> CANNON_40MM_FIRE = register("cannon_40mm_fire", 192.0F);
    public static final RegistryRef<SoundEvent> CANNON_40MM_IMPACT = register("cannon_40mm_impact", 512.0F);
    public static final RegistryRef<SoundEvent> CANNON_40MM_DEBRIS = register("cannon_40mm_debris", 384.0F);
    public static final RegistryRef<SoundEvent> CANNON_40MM_ECHO = register("cannon_40mm_echo", 512.0F);

    public static final RegistryRef<SoundEvent> CLUSTER_MISSILE_LAUNCH = register("cluster_missile_launch", 192.0F);
    public static final RegistryRef<SoundEvent> CLUSTER_BURST = register("cluster_burst", 512.0F);
    public static final RegistryRef<SoundEvent> CLUSTER_IMPACT = register("cluster_impact", 512.0F);
    public static final RegistryRef<SoundEvent> RELOAD_START = register("reload_start", 48.0F);
    public static final RegistryRef<SoundEvent> RELOAD_COMPLETE = register("reload_complete", 48.0F);

    private ModSounds() {
    }

    public static void init() {
        // Calling this triggers static initialization, which registers all sound events.
    }

    /**
     * createFixedRangeEvent ties the audible distance to range instead of deriving it from
     * playback volume. For example, cannon_40mm_impact carries to 512 blocks regardless of the
     * volume passed when it is played.
     */
    private static RegistryRef<SoundEvent> register(String name, float range) {
        Identifier id = Identifier.fromNamespaceAndPath("skylance", name);
        SoundEvent sound = SoundEvent.createFixedRangeEvent(id, range);
        return new RegistryRef<>(Registry.register(BuiltInRegistries.SOUND_EVENT, id, sound));
    }
}
