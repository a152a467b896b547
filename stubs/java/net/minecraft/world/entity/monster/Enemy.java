// Stand-in for Minecraft's Enemy (marks hostile creatures; host code, not part of the mod).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
