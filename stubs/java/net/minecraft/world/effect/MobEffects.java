// Stand-in for Minecraft's MobEffects (host code, not part of the mod).
package net.minecraft.world.effect;

public final class MobEffects {
    /** Walking speed -15% per level. */
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");
    /** Sets the synched glowing flag while active. */
    public static final MobEffect GLOWING = new MobEffect("glowing");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");

    private MobEffects() {
    }
}
