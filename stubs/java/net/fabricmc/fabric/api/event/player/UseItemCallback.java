// Stand-in for Fabric API's UseItemCallback (host code, not part of the mod).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Right click with an item; the first listener not answering PASS decides. */
@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>("UseItemCallback", listeners -> (player, level, hand) -> {
        for (UseItemCallback listener : listeners) {
            InteractionResult result = listener.interact(player, level, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
