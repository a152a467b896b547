/*
 * Wires up the client side at startup: entity renderers, a per-tick handler, an item-use hook for
 * the targeting view, receivers for six server payloads and a HUD element. Each incoming payload
 * is routed to its own ClientPayloadHandler method. The use hook and the HUD both read the shared
 * ClientTargetingSystem.INSTANCE to decide whether targeting is open.
 */
package dev.sellerel.skylance.client;

import dev.sellerel.skylance.ModItems;
import dev.sellerel.skylance.network.BattleDamagePayload;
import dev.sellerel.skylance.network.ClusterBurstPayload;
import dev.sellerel.skylance.network.GunImpactPayload;
import dev.sellerel.skylance.network.GunStatePayload;
import dev.sellerel.skylance.network.GunfireSoundPayload;
import dev.sellerel.skylance.network.HeavyBlastPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

public final class FabricClientInitializer implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientModEvents.registerRenderers();
		// ClientEvents.tick runs at the end of every client tick.
		ClientTickEvents.END_CLIENT_TICK.register(ClientEvents::tick);
		UseItemCallback.EVENT.register((player, level, hand) -> {
			ClientTargetingSystem targeting = ClientTargetingSystem.INSTANCE;
			// While targeting is open, every item use is refused with FAIL, which also stops the
			// designator from opening the view again. This check must stay ahead of the designator
			// check.
			if (targeting.isActive()) {
				return InteractionResult.FAIL;
			}

			// Only the designator in the used hand on a client-side level opens the view; any
			// other case returns PASS so normal item handling continues.
			if (player.getItemInHand(hand).is(ModItems.AERIAL_DESIGNATOR.get()) && level.isClientSide()) {
				targeting.open();
				// SUCCESS marks the use as handled once the view is open.
				return InteractionResult.SUCCESS;
			}

			return InteractionResult.PASS;
		});

		// Each receiver passes its handler to client().execute so that the handler body runs on
		// the client's main thread, where game state can be touched.
		ClientPlayNetworking.registerGlobalReceiver(GunStatePayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleGunState(payload)));
		ClientPlayNetworking.registerGlobalReceiver(GunImpactPayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleGunImpact(payload)));
		ClientPlayNetworking.registerGlobalReceiver(GunfireSoundPayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleGunfireSound(payload)));
		ClientPlayNetworking.registerGlobalReceiver(ClusterBurstPayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleClusterBurst(payload)));
		ClientPlayNetworking.registerGlobalReceiver(HeavyBlastPayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleHeavyBlast(payload)));
		ClientPlayNetworking.registerGlobalReceiver(BattleDamagePayload.TYPE, (payload, context) ->
				context.client().execute(() -> ClientPayloadHandler.handleBattleDamage(payload)));

		// The targeting HUD draws over the game only while the targeting view is open.
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("skylance", "targeting_hud"), (graphics, tickCounter) -> {
			// The check runs every time the HUD is drawn, so opening or closing targeting needs no
			// change to the registration. Because of addLast, this element is drawn after the HUD
			// elements already registered.
			if (ClientTargetingSystem.INSTANCE.isActive()) {
				TargetingHud.render(graphics, ClientTargetingSystem.INSTANCE);
			}
		});
	}

}
