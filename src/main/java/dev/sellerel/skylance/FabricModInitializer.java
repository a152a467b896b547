package dev.sellerel.skylance;

import dev.sellerel.skylance.network.BattleDamagePayload;
import dev.sellerel.skylance.network.ClusterBurstPayload;
import dev.sellerel.skylance.network.GunImpactPayload;
import dev.sellerel.skylance.network.GunStatePayload;
import dev.sellerel.skylance.network.GunfireRequestPayload;
import dev.sellerel.skylance.network.GunfireSoundPayload;
import dev.sellerel.skylance.network.HeavyBlastPayload;
import dev.sellerel.skylance.server.GunfireCoordinator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/**
 * Common entry point that registers the mod's content and payload types, the gunfire receiver and
 * the server tick.
 */
public final class FabricModInitializer implements ModInitializer {
	@Override
	public void onInitialize() {
		// These run first, before any of their fields is read elsewhere.
		ModItems.init();
		ModSounds.init();
		ModEntities.init();

		// Each payload type has to be registered with its codec before a receiver is bound to it
		// or a payload of it is sent. There is one client-to-server type and there are six
		// server-to-client types.
		PayloadTypeRegistry.playC2S().register(GunfireRequestPayload.TYPE, GunfireRequestPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(GunStatePayload.TYPE, GunStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(GunImpactPayload.TYPE, GunImpactPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(GunfireSoundPayload.TYPE, GunfireSoundPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ClusterBurstPayload.TYPE, ClusterBurstPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(HeavyBlastPayload.TYPE, HeavyBlastPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(BattleDamagePayload.TYPE, BattleDamagePayload.CODEC);

		// Requests arrive off the server thread, so the coordinator is run through the server
		// executor to reach game state safely.
		ServerPlayNetworking.registerGlobalReceiver(GunfireRequestPayload.TYPE, (payload, context) ->
				context.server().execute(() -> GunfireCoordinator.requestGunfire(context.player(), payload)));
		// This runs at the end of every server tick, on the server thread, so the coordinator's
		// tick work needs no hand-off.
		ServerTickEvents.END_SERVER_TICK.register(GunfireCoordinator::onServerTick);
	}
}
