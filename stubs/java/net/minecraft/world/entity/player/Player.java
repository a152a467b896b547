// Stand-in for Minecraft's Player (host code, not part of the mod).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: name, inventory (shared between the server and client copies), hands. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;

    protected Player(Level level, UUID uuid, String name, Inventory inventory) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    /** A dead player stays in the level (there is no respawn in the stand-in); it prints its death. */
    @Override
    protected void die(DamageSource source) {
        System.out.println("server: player died " + getId());
    }

    @Override
    public float getEyeHeight() {
        // Always 1.62, whatever the pose; in Minecraft crouching or swimming lowers the eyes.
        return 1.62F;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(name);
    }
}
