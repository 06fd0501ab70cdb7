/*
 * Bridges NeoForge game-bus events to the loader-neutral ServerEvents dispatcher. Each listener
 * narrows the event to server-side objects, then hands ServerEvents.fire a lambda that calls the
 * matching handler method. The two interaction listeners instead use ServerEvents.consume, whose
 * boolean result decides whether NeoForge's handling is cancelled. register() must be called once
 * at startup, before a server starts; calling it again would add a second set of listeners.
 */
package dev.welratro.base.platform.neoforge;

import dev.welratro.base.platform.ServerEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class NeoForgeServerEvents {
    private NeoForgeServerEvents() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> ServerEvents.fire(h -> h.started(e.getServer())));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> ServerEvents.fire(h -> h.stopped(e.getServer())));
        // Post runs after the server has processed the tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> ServerEvents.fire(h -> h.tick(e.getServer())));
        NeoForge.EVENT_BUS.addListener((EntityLeaveLevelEvent e) -> {
            // Entities also leave client levels; the pattern match forwards only removals from a
            // ServerLevel.
            if (e.getLevel() instanceof ServerLevel l)
                ServerEvents.fire(h -> h.removed(e.getEntity(), l));
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            // The ServerPlayer check keeps handlers from receiving any other player type.
            if (e.getEntity() instanceof ServerPlayer p)
                ServerEvents.fire(h -> h.connected(p));
        });

        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p)
                ServerEvents.fire(h -> h.disconnected(p));
        });

        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p)
                ServerEvents.fire(h -> h.changedDimension(p));
        });
        NeoForge.EVENT_BUS.addListener((ChunkEvent.Load e) -> {
            // Load is posted with a general chunk type; chunks that are not a full LevelChunk,
            // such as ones still generating, are skipped, as are client-level chunks.
            if (e.getLevel() instanceof ServerLevel l && e.getChunk() instanceof LevelChunk c)
                ServerEvents.fire(h -> h.chunkLoaded(l, c));
        });

        NeoForge.EVENT_BUS.addListener((ChunkEvent.Unload e) -> {
            if (e.getLevel() instanceof ServerLevel l && e.getChunk() instanceof LevelChunk c)
                ServerEvents.fire(h -> h.chunkUnloaded(l, c));
        });
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                ServerEvents.fire(h -> h.commands(e.getDispatcher())));
        // A handler that consumes the interaction cancels vanilla handling and reports success.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            if (e.getEntity() instanceof ServerPlayer p &&
                    ServerEvents.consume(h -> h.useBlock(p, e.getHand(), e.getHitVec()))) {
                // Set before cancelling: NeoForge returns this result to the vanilla caller in
                // place of running the normal block interaction.
                e.setCancellationResult(InteractionResult.SUCCESS);
                e.setCanceled(true);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickItem e) -> {
            if (e.getEntity() instanceof ServerPlayer p &&
                    ServerEvents.consume(h -> h.useItem(p, e.getHand()))) {
                e.setCancellationResult(InteractionResult.SUCCESS);
                e.setCanceled(true);
            }
        });
    }
}
