// Stand-in for the player's input devices and an operator's commands (host code, not part of the mod).
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.impl.networking.PayloadWire;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** One console line at a time: ticks, the player's keys, mouse and item use, and operator commands. */
final class Console {
    /** GLFW key codes by name, beside letters and digits (their ASCII codes). */
    private static final Map<String, Integer> NAMED_KEYS = Map.ofEntries(
            Map.entry("escape", 256), Map.entry("enter", 257), Map.entry("tab", 258), Map.entry("backspace", 259),
            Map.entry("right", 262), Map.entry("left", 263), Map.entry("down", 264), Map.entry("up", 265),
            Map.entry("page_up", 266), Map.entry("page_down", 267), Map.entry("space", 32),
            Map.entry("left_shift", 340), Map.entry("left_control", 341), Map.entry("left_alt", 342));
    private static final int PRESS = 1;
    private static final int RELEASE = 0;

    private final Session session;

    Console(Session session) {
        this.session = session;
    }

    void execute(String line) throws Exception {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int ticks = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    session.tick();
                }
            }
            case "give" -> give(a[1], a.length > 2 ? session.player(a[2]) : session.serverPlayer);
            case "join" -> session.join(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "send" -> send(a);
            case "slot" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) {
                    throw new IllegalArgumentException("slot must be 0-8: " + slot);
                }
                session.player.getInventory().setSelectedSlot(slot);
                System.out.println("client: slot " + slot + " " + itemName(session.player.getInventory().getSelectedItem()));
            }
            case "use" -> use();
            case "attack" -> session.minecraft.mouseHandler.onButton(0L, 0, upOrDown(a[1]), 0);
            case "middle" -> {
                session.minecraft.mouseHandler.onButton(0L, 2, PRESS, 0);
                session.minecraft.mouseHandler.onButton(0L, 2, RELEASE, 0);
            }
            case "key" -> key(a);
            case "scroll" -> session.minecraft.mouseHandler.onScroll(0L, 0.0D, Double.parseDouble(a[1]));
            case "summon" -> summon(a);
            case "setblock" -> session.serverLevel.setBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]),
                    Integer.parseInt(a[3])), BlockState.parse(a[4]), Block.UPDATE_ALL);
            // Moves the server and client copies of the player directly and at once, unlike
            // Minecraft's /tp, which moves the server player and lets a teleport packet update the
            // client.
            case "tp" -> {
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                double z = Double.parseDouble(a[3]);
                session.serverPlayer.setPos(x, y, z);
                session.player.setPos(x, y, z);
                System.out.println("server: player at " + x + " " + y + " " + z);
            }
            case "look" -> {
                float yaw = Float.parseFloat(a[1]);
                float pitch = Float.parseFloat(a[2]);
                for (Entity entity : new Entity[] {session.serverPlayer, session.player}) {
                    entity.setYRot(yaw);
                    entity.setXRot(pitch);
                    entity.setYHeadRot(yaw);
                }
                System.out.println("client: look " + yaw + " " + pitch);
            }
            case "entities" -> {
                for (Entity entity : session.serverLevel.getAllEntities()) {
                    System.out.println("server: entity " + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
                            + String.format(Locale.ROOT, " %.2f %.2f %.2f", entity.getX(), entity.getY(), entity.getZ())
                            + (entity instanceof LivingEntity living ? " health " + living.getHealth() : ""));
                }
            }
            case "screenshot" -> session.minecraft.gameRenderer.saveScreenshot(Path.of(a[1]));
            default -> throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /**
     * Puts a fresh one-item stack in the player's selected hotbar slot, replacing whatever was
     * there, unlike Minecraft's /give, which adds the stack to the inventory and drops what does
     * not fit.
     */
    private void give(String id, ServerPlayer player) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("unknown item: " + id);
        }
        int slot = player.getInventory().getSelectedSlot();
        player.getInventory().setItem(slot, new ItemStack(item));
        System.out.println("server: gave " + BuiltInRegistries.ITEM.getKey(item) + " to " + player.getDisplayName().getString() + " slot " + slot);
    }

    /** What another player's client sends: the values written in order, read back with the codec of the payload id. */
    private void send(String[] a) {
        ServerPlayer sender = session.player(a[1]);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        for (int i = 3; i < a.length; i++) {
            if (a[i].equals("true") || a[i].equals("false")) {
                buffer.writeBoolean(Boolean.parseBoolean(a[i]));
            } else if (a[i].contains(".")) {
                buffer.writeDouble(Double.parseDouble(a[i]));
            } else {
                buffer.writeInt(Integer.parseInt(a[i]));
            }
        }
        PayloadWire.receiveFromClient(sender, Identifier.parse(a[2]), buffer);
    }

    /** Right click with the held item: the client's use first, the server's only when the client passes. */
    private void use() {
        ItemStack held = session.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty()) {
            System.out.println("client: use with an empty hand");
            return;
        }
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(session.player, session.clientLevel, InteractionHand.MAIN_HAND);
        System.out.println("client: use " + itemName(held) + " " + result);
        if (result == InteractionResult.PASS) {
            result = UseItemCallback.EVENT.invoker().interact(session.serverPlayer, session.serverLevel, InteractionHand.MAIN_HAND);
            System.out.println("server: use " + itemName(held) + " " + result);
        }
    }

    private void key(String[] a) {
        String name = a[1].toLowerCase(Locale.ROOT);
        int key;
        if (NAMED_KEYS.containsKey(name)) {
            key = NAMED_KEYS.get(name);
        } else if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) {
            key = Character.toUpperCase(name.charAt(0));
        } else if (name.matches("kp_[0-9]")) {
            key = 320 + (name.charAt(3) - '0');
        } else {
            throw new IllegalArgumentException("unknown key: " + a[1]);
        }
        if (a.length > 2) {
            session.minecraft.keyboardHandler.keyPress(0L, key, 0, upOrDown(a[2]), 0);
        } else {
            session.minecraft.keyboardHandler.keyPress(0L, key, 0, PRESS, 0);
            session.minecraft.keyboardHandler.keyPress(0L, key, 0, RELEASE, 0);
        }
    }

    /**
     * Optional fifth and sixth words set a horizontal x and z motion, which Minecraft's /summon
     * does not accept, since it takes NBT data there instead.
     */
    private void summon(String[] a) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
        if (type == null || !type.canSummon()) {
            throw new IllegalArgumentException("not a summonable entity type: " + a[1]);
        }
        Entity entity = type.create(session.serverLevel, EntitySpawnReason.COMMAND);
        entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
        if (a.length > 6) {
            double dx = Double.parseDouble(a[5]);
            double dz = Double.parseDouble(a[6]);
            if (entity instanceof Mob mob) {
                mob.setWalkingVelocity(dx, dz);
            } else {
                entity.setDeltaMovement(new Vec3(dx, 0.0D, dz));
            }
        }
        session.serverLevel.addFreshEntity(entity);
    }

    private static int upOrDown(String word) {
        return switch (word) {
            case "down" -> PRESS;
            case "up" -> RELEASE;
            default -> throw new IllegalArgumentException("expected down or up: " + word);
        };
    }

    private static String itemName(ItemStack stack) {
        return stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
