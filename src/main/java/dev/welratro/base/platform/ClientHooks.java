/*
 * Client-side registration points a loader implements: key mappings, per-tick and disconnect
 * callbacks, HUD renderers keyed by identifier, block color setup and color resolvers. ClockHud
 * receives one at client startup.
 */
package dev.welratro.base.platform;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ColorResolver;

public interface ClientHooks {
	void key(KeyMapping key);

	void tick(Runnable callback);

	void disconnect(Runnable callback);

	void hud(Identifier id, BiConsumer<GuiGraphicsExtractor, DeltaTracker> renderer);

	void blockColors(Consumer<BlockColors> callback);

	void colorResolver(ColorResolver resolver);
}
