/*
 * Adapts the loader-neutral ClientHooks interface to NeoForge by turning each request into an
 * event listener. Registration-time work (key mappings, GUI layers, block colours, colour
 * resolvers) listens on the bus handed to the constructor, so those calls must happen before
 * NeoForge fires the matching registration events. Per-frame and per-session callbacks (client
 * tick, logging out) listen on NeoForge.EVENT_BUS instead, where those runtime events are posted.
 */
package dev.welratro.base.platform.neoforge;

import dev.welratro.base.platform.ClientHooks;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ColorResolver;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;

public final class NeoForgeClientHooks implements ClientHooks {
    /**
     * Bus passed in by the entrypoint; it carries the one-time registration events, unlike
     * NeoForge.EVENT_BUS.
     */
    private final IEventBus bus;

    public NeoForgeClientHooks(IEventBus bus) {
        this.bus = bus;
    }

    @Override public void key(KeyMapping key) {
        // With the IN_GAME context, the key is checked for conflicts only against other in-game
        // bindings.
        key.setKeyConflictContext(KeyConflictContext.IN_GAME);
        bus.addListener((RegisterKeyMappingsEvent e) -> e.register(key));
    }
    @Override public void tick(Runnable callback) {
        // Post fires after each client tick finishes, so the callback sees that tick's updated
        // state.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> callback.run());
    }
    @Override public void disconnect(Runnable callback) {
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> callback.run());
    }
    @Override public void hud(Identifier id, BiConsumer<GuiGraphicsExtractor, DeltaTracker> renderer) {
        bus.addListener((RegisterGuiLayersEvent e) ->
                e.registerAboveAll(id, renderer::accept));
    }
    @Override public void blockColors(Consumer<BlockColors> callback) {
        // The callback receives the live BlockColors registry and may register any number of block
        // tints there.
        bus.addListener((RegisterColorHandlersEvent.Block e) -> callback.accept(e.getBlockColors()));
    }
    @Override public void colorResolver(ColorResolver resolver) {
        bus.addListener((RegisterColorHandlersEvent.ColorResolvers e) -> e.register(resolver));
    }
}
