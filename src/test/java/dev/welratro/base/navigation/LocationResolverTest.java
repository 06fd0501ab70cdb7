/*
 * Tests LocationResolver.candidates on the fixture floor, for a yard whose west column is walled
 * and an approach from the mob's start, in its plain form and with the flag the test names wander.
 */
package dev.welratro.base.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestDestination;
import dev.welratro.base.TestWorld;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationResolverTest {
    @Test
    void givesPositionsInsideTheRegionWhereTheMobFitsNearestTheApproachFirst(@TempDir Path folder) {
        NavigationFixture world = new NavigationFixture(folder);
        TestDestination yard = new TestDestination(Region.box(new Point(10, 64, -4), new Point(19, 64, 4), 3), List.of());
        // Two-high stone on x 10 fills the yard's west column, so every candidate must lie east of
        // it.
        TestWorld.fill(world.level, 10, 64, -4, 10, 65, 4, Blocks.STONE);
        TraversalPolicy policy = TraversalPolicy.forLocation(world.level, world.mob, NavigationFixture.settings(MovementProfile.vanilla(), yard), null, yard, false);
        Point approach = new Point(0.5, 64, 0.5);
        // Copied into a list so the set's iteration order can be compared with a sorted copy
        // below.
        List<BlockPos> candidates = new ArrayList<>(new LocationResolver().candidates(world.level, world.mob, yard, policy, 7, false, approach));
        assertFalse(candidates.isEmpty());
        assertTrue(candidates.size() <= 12);
        // feet gives the point the mob would stand at for that block; the body checked is 0.6 wide
        // and 1.95 tall.
        assertTrue(candidates.stream().allMatch(pos -> pos.getX() > 10 && yard.region().contains(policy.feet(pos), 0.6, 1.95)), candidates.toString());
        Comparator<BlockPos> nearest = Comparator.comparingDouble(pos -> pos.distToCenterSqr(approach.x(), approach.y(), approach.z()));
        assertEquals(candidates.stream().sorted(nearest).toList(), candidates);
        Set<BlockPos> wander = new LocationResolver().candidates(world.level, world.mob, yard, policy, 7, true, approach);
        // With the flag set, exactly one position comes back, still with the body inside the yard.
        assertEquals(1, wander.size());
        assertTrue(yard.region().contains(policy.feet(wander.iterator().next()), 0.6, 1.95));
    }
}
