/*
 * Checks how waypoint progress moves along a test destination's three waypoints, how a restored
 * index is clamped, which block a standing point maps to, and the upper bound on a saved
 * checkpoint index.
 */
package dev.welratro.base.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestDestination;
import dev.welratro.base.domain.JourneyCheckpoint;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class WaypointProgressTest {
    /**
     * The first two waypoints lie a fraction of a block apart, so standing on the first one
     * reaches both.
     */
    private final TestDestination destination = new TestDestination(Region.fixed(new Point(20.5, 64, 20.5)),
            List.of(new Point(0.5, 64, 0.5), new Point(0.7, 64, 0.6), new Point(10.5, 64, 10.5)));

    @Test
    void advancePassesSeveralReachedWaypointsAtOnce() {
        WaypointProgress progress = new WaypointProgress();
        progress.begin(destination, false);
        assertTrue(progress.advance(destination, new Point(0.5, 64, 0.5)));
        // Both near waypoints are passed in one call, so the index lands on 2, the far waypoint.
        assertEquals(2, progress.index());
    }

    @Test
    void restoreClamps() {
        WaypointProgress progress = new WaypointProgress();
        // 99 clamps to 3, the waypoint count, and -5 clamps to 0.
        progress.restore(destination, 99);
        assertEquals(3, progress.index());
        progress.restore(destination, -5);
        assertEquals(0, progress.index());
    }

    @Test
    void nodeRoundsFeetOnABlockTopToThatBlock() {
        assertEquals(new BlockPos(3, 64, 7), WaypointProgress.node(new Point(3.5, 64.0, 7.5)));
        // A y of exactly 64.0 stays in block 64, while 64.3 maps up to 65; x and z of 3.5 and 7.5
        // map down to 3 and 7.
        assertEquals(new BlockPos(3, 65, 7), WaypointProgress.node(new Point(3.5, 64.3, 7.5)));
    }

    @Test
    void checkpointRefusesAnIndexPast1024() {
        assertThrows(IllegalArgumentException.class, () -> new JourneyCheckpoint(UUID.randomUUID(), UUID.randomUUID(), "minecraft:overworld", 1025, null));
    }
}
