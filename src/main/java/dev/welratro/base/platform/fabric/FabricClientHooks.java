/*
 * Implements ClientHooks on the Fabric API, mostly by passing each registration straight to a
 * Fabric registry or event. Block color callbacks are instead queued in a static list shared by
 * all instances, and they only run when initializeColors is handed the BlockColors.
 */
package dev.welratro.base.platform.fabric;

import dev.welratro.base.platform.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ColorResolver;

public final class FabricClientHooks implements ClientHooks {
	/**
	 * Never cleared, so each call to initializeColors runs every queued callback again, including
	 * ones it has already run.
	 */
	private static final List<Consumer<BlockColors>> COLORS = new ArrayList<>();

	@Override
	public void key(KeyMapping key) {
		KeyMappingHelper.registerKeyMapping(key);
	}

	@Override
	public void tick(Runnable callback) {
		// The client instance from the tick event is ignored, and the callback runs once at the
		// end of each client tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> callback.run());
	}

	@Override
	public void disconnect(Runnable callback) {
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> callback.run());
	}

	@Override
	public void hud(Identifier id, BiConsumer<GuiGraphicsExtractor, DeltaTracker> renderer) {
		// addLast places the renderer after the HUD elements already registered. The method
		// reference adapts the BiConsumer to Fabric's HUD element type.
		HudElementRegistry.addLast(id, renderer::accept);
	}

	@Override
	public void blockColors(Consumer<BlockColors> callback) {
		COLORS.add(callback);
	}

	@Override
	public void colorResolver(ColorResolver resolver) {
		ColorResolverRegistry.register(resolver);
	}

	public static void initializeColors(BlockColors colors) {
		COLORS.forEach(callback -> callback.accept(colors));
	}
}
