/*
 * Server-side callbacks, each a no-op by default, so an implementation overrides only the events
 * it needs. ServerEvents dispatches them, and FabricServerEvents feeds them from Fabric.
 */
package dev.welratro.base.platform;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;

public interface ServerHooks {
	default void started(MinecraftServer server) {}

	default void stopped(MinecraftServer server) {}

	default void tick(MinecraftServer server) {}

	default void removed(Entity entity, ServerLevel level) {}

	default void disconnected(ServerPlayer player) {}

	default void connected(ServerPlayer player) {}

	default void changedDimension(ServerPlayer player) {}

	default void chunkLoaded(ServerLevel level, LevelChunk chunk) {}

	default void chunkUnloaded(ServerLevel level, LevelChunk chunk) {}

	default void commands(CommandDispatcher<CommandSourceStack> dispatcher) {}

	/**
	 * Returning true claims the block use: later hooks are skipped, and the interaction ends as a
	 * success instead of passing on.
	 */
	default boolean useBlock(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
		return false;
	}

	/**
	 * Same rule as useBlock, applied to using the item in hand.
	 */
	default boolean useItem(ServerPlayer player, InteractionHand hand) {
		return false;
	}
}
