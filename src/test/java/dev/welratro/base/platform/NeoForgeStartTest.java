/*
 * Runs the shared loader checks through NeoForge, with client hooks built on the host's mod bus.
 * It adds one check that events raised on the client side, with the client's level and player,
 * never reach the server hooks.
 */
package dev.welratro.base.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.welratro.base.platform.neoforge.NeoForgeClientHooks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** The mod started as NeoForge does: the @Mod class with a mod bus, NeoForge.EVENT_BUS. */
class NeoForgeStartTest extends LoaderStartChecks {
    NeoForgeStartTest() { super("neoforge"); }

    @Override ClientHooks clientHooks() { return new NeoForgeClientHooks(host.modBus()); }

    /**
     * Order 10 comes after the shared tests up to 8 and before the stop at 99, so the server is
     * still running.
     */
    @Test @Order(10)
    void clientSideEventsAreNotPassedOn() {
        Minecraft client = Minecraft.getInstance();
        events.clear();
        // consume is set so that a click reaching the hook would be consumed and its event
        // cancelled; for the client player, neither the record nor the cancel happens.
        consume = true;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(new Mob(client.level), client.level));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(client.player));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new LevelChunk(client.level, 0, 0), client.level));
        var click = new PlayerInteractEvent.RightClickBlock(client.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, new BlockPos(0, 63, 0), false));
        NeoForge.EVENT_BUS.post(click);
        consume = false;
        assertFalse(click.isCanceled());
        assertEquals(List.of(), events);
    }
}
