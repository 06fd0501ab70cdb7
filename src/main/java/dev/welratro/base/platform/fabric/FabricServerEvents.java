/*
 * Subscribes once to Fabric's server lifecycle, tick, connection, chunk, command and interaction
 * events, and forwards each one to all registered ServerHooks through ServerEvents. Event
 * arguments that ServerHooks has no parameter for are dropped. These include the chunk's generated
 * flag, the command registry access and environment, and the origin and target levels of a
 * dimension change. Block and item use are the only events whose outcome flows back to Fabric.
 */
package dev.welratro.base.platform.fabric;

import dev.welratro.base.platform.ServerEvents;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

public final class FabricServerEvents {
	private FabricServerEvents() {}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(server -> ServerEvents.fire(event -> event.started(server)));
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> ServerEvents.fire(event -> event.stopped(server)));
		ServerTickEvents.END_SERVER_TICK.register(server -> ServerEvents.fire(event -> event.tick(server)));
		ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> ServerEvents.fire(event -> event.removed(entity, world)));
		// The player comes from the connection handler, and the packet sender and server arguments
		// are unused.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ServerEvents.fire(event -> event.connected(handler.player)));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ServerEvents.fire(event -> event.disconnected(handler.player)));
		ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, from, to) -> ServerEvents.fire(event -> event.changedDimension(player)));
		ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> ServerEvents.fire(event -> event.chunkLoaded(level, chunk)));
		ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> ServerEvents.fire(event -> event.chunkUnloaded(level, chunk)));
		CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> ServerEvents.fire(event -> event.commands(dispatcher)));
		// A player that is not a ServerPlayer gets PASS without any hook being asked. Otherwise
		// the first hook returning true turns the result into SUCCESS, and the rest are skipped.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> player instanceof ServerPlayer serverPlayer && ServerEvents.consume(event -> event.useBlock(serverPlayer, hand, hit)) ? InteractionResult.SUCCESS : InteractionResult.PASS);
		UseItemCallback.EVENT.register((player, level, hand) -> player instanceof ServerPlayer serverPlayer && ServerEvents.consume(event -> event.useItem(serverPlayer, hand)) ? InteractionResult.SUCCESS : InteractionResult.PASS);
	}
}
