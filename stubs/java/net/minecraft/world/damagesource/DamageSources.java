// Stand-in for Minecraft's DamageSources (host code, not part of the mod).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null);

    public DamageSource generic() {
        return generic;
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }
}
