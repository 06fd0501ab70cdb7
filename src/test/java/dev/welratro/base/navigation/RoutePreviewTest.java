/*
 * Tests RoutePreviewPlanner through NavigationFixture.preview on the stone floor: a route through
 * both waypoints in order into the destination, each reason given when there is no route, and the
 * MovementProfile rules for forbidden floor, exact block over tag, only-listed floor, excluded
 * locations and emergency crossing.
 */
package dev.welratro.base.navigation;

import static dev.welratro.base.navigation.NavigationFixture.destination;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestDestination;
import dev.welratro.base.TestWorld;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.PathPreference;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoutePreviewTest {
    @TempDir Path folder;

    private static RoutePreview.Status status(RoutePreview preview) { return preview.status(); }

    private Block floorUnder(NavigationFixture world, Point point) {
        // Looks 0.05 below the point, so a point at y 64 reads the floor block at y 63.
        return world.level.getBlockState(BlockPos.containing(point.x(), point.y() - 0.05, point.z())).getBlock();
    }

    @Test
    void findsARouteThroughTheWaypointsInOrderIntoTheRegion() {
        NavigationFixture world = new NavigationFixture(folder);
        // The two waypoints sit on either side of the straight line, at z 3.5 and z -3.5, so a
        // route through them must bend through each.
        Point first = new Point(8.5, 64, 3.5), second = new Point(14.5, 64, -3.5);
        TestDestination home = destination(21, 0, List.of(first, second));
        RoutePreview preview = world.preview(MovementProfile.vanilla(), home);
        assertEquals(RoutePreview.Status.FOUND, preview.status());
        List<Point> points = preview.points();
        // indexOf returns -1 when missing, so the checks need both waypoints present, the first
        // after the start and the second after the first.
        assertTrue(points.indexOf(first) > 0 && points.indexOf(second) > points.indexOf(first), points.toString());
        assertTrue(home.region().contains(points.getLast(), 0.6, 1.95));
    }

    @Test
    void answersWhyThereIsNoRoute() {
        NavigationFixture world = new NavigationFixture(folder);
        // destination(0, 0) covers x -1 to 2 and z -1 to 2, which holds the mob at (0.5, 0.5).
        assertEquals(RoutePreview.Status.ALREADY_THERE, status(world.preview(MovementProfile.vanilla(), destination(0, 0, List.of()))));
        // x 40 lies past the floor's end at x 30 but inside the loaded chunks, which end at x 47.
        assertEquals(RoutePreview.Status.NO_DESTINATION_FLOOR, status(world.preview(MovementProfile.vanilla(), destination(40, 0, List.of()))));
        TestDestination nether = new TestDestination(UUID.randomUUID(), "minecraft:the_nether", Region.fixed(new Point(5.5, 64, 0.5)), MovementProfile.vanilla(), List.of());
        assertEquals(RoutePreview.Status.DIFFERENT_DIMENSION, status(world.preview(MovementProfile.vanilla(), nether)));
        // The waypoint at x 100.5 is in chunk 6, outside the loaded chunks -2 to 2.
        assertEquals(RoutePreview.Status.DESTINATION_UNLOADED, status(world.preview(MovementProfile.vanilla(), destination(20, 0, List.of(new Point(100.5, 64, 0.5))))));
        TestDestination loop = destination(20, 0, List.of(new Point(5.5, 64, 0.5), new Point(5.5, 64, 0.5)));
        var planner = new RoutePreviewPlanner(new PathBudget(), body -> new net.minecraft.world.entity.Mob(body.level()));
        // With the loop flag set and both waypoints at one point, the answer is NO_ROUTE.
        assertEquals(RoutePreview.Status.NO_ROUTE, status(world.preview(planner, NavigationFixture.settings(MovementProfile.vanilla(), loop), loop, null, true)));
        // Three-high stone across the full floor width at x 10 cuts the floor in two.
        TestWorld.fill(world.level, 10, 64, -5, 10, 66, 5, Blocks.STONE);
        assertEquals(RoutePreview.Status.NO_ROUTE, status(world.preview(MovementProfile.vanilla(), destination(20, 0, List.of()))));
        // The wall is still there, so SLEEPING is given ahead of NO_ROUTE.
        world.mob.setSleeping(true);
        assertEquals(RoutePreview.Status.SLEEPING, status(world.preview(MovementProfile.vanilla(), destination(20, 0, List.of()))));
    }

    @Test
    void neverStandsOnAForbiddenBlockAndLogsTheSearch() throws Exception {
        NavigationFixture world = new NavigationFixture(folder);
        // A gravel patch across the straight line at x 10 to 11, z -2 to 2.
        TestWorld.fill(world.level, 10, 63, -2, 11, 63, 2, Blocks.GRAVEL);
        // A one-element array lets the lambda store its result, since a captured local must be
        // effectively final.
        RoutePreview[] preview = new RoutePreview[1];
        String log = TestWorld.logOf(() -> preview[0] = world.preview(new MovementProfile(true, Map.of("minecraft:gravel", PathPreference.FORBIDDEN), Set.of(), false), destination(20, 0, List.of())));
        assertEquals(RoutePreview.Status.FOUND, preview[0].status());
        assertTrue(preview[0].points().stream().noneMatch(point -> floorUnder(world, point) == Blocks.GRAVEL), preview[0].points().toString());
        // Both search events must appear under the route log tag.
        assertTrue(log.contains("[WelraTro Route]") && log.contains("event=SEARCH_START") && log.contains("event=SEARCH_END"));
    }

    @Test
    void anExactBlockRuleWinsOverAForbiddenTag() {
        NavigationFixture world = new NavigationFixture(folder);
        TestWorld.fill(world.level, 10, 64, -5, 10, 66, 5, Blocks.STONE);
        // An oak door two high at z 0 is the only opening in the wall, so FOUND means the exact
        // allowed rule beat the forbidden door tag.
        TestWorld.fill(world.level, 10, 64, 0, 10, 65, 0, Blocks.OAK_DOOR);
        Map<String, PathPreference> rules = Map.of("#minecraft:mob_interactable_doors", PathPreference.FORBIDDEN, "minecraft:oak_door", PathPreference.ALLOWED);
        assertEquals(RoutePreview.Status.FOUND, status(world.preview(new MovementProfile(true, rules, Set.of(), false), destination(20, 0, List.of()))));
    }

    @Test
    void onlyListedKeepsToListedFloor() {
        NavigationFixture world = new NavigationFixture(folder);
        // A cobblestone road shaped like a U: from the start along x 0 to z 4, along z 4 to x 20,
        // then back along x 20 to z 0.
        TestWorld.fill(world.level, 0, 63, 0, 0, 63, 4, Blocks.COBBLESTONE);
        TestWorld.fill(world.level, 0, 63, 4, 20, 63, 4, Blocks.COBBLESTONE);
        TestWorld.fill(world.level, 20, 63, 0, 20, 63, 4, Blocks.COBBLESTONE);
        TestDestination end = destination(20, 0, List.of());
        RoutePreview preview = world.preview(new MovementProfile(true, Map.of("minecraft:cobblestone", PathPreference.PREFERRED), Set.of(), false, true), end);
        assertEquals(RoutePreview.Status.FOUND, preview.status());
        assertTrue(preview.points().stream().allMatch(point -> floorUnder(world, point) == Blocks.COBBLESTONE
                || end.region().contains(point, 0.001, 1.95)), preview.points().toString());
    }

    @Test
    void excludedLocationsAreNotEntered() {
        NavigationFixture world = new NavigationFixture(folder);
        TestDestination end = destination(20, 0, List.of()), excluded = destination(10, 0, List.of());
        var settings = NavigationFixture.settings(new MovementProfile(false, Map.of(), Set.of(excluded.id()), false), end, excluded);
        RoutePreview preview = world.preview(new RoutePreviewPlanner(new PathBudget(), body -> new net.minecraft.world.entity.Mob(body.level())), settings, end, null, false);
        assertEquals(RoutePreview.Status.FOUND, preview.status());
        assertTrue(preview.points().stream().noneMatch(point -> excluded.region().intersects(point, 0.6, 1.95)), preview.points().toString());
    }

    @Test
    void emergencyCrossingCrossesUnlistedFloorOnlyWithoutAStrictRoute() {
        NavigationFixture world = new NavigationFixture(folder);
        TestWorld.fill(world.level, -1, 63, 0, 8, 63, 0, Blocks.COBBLESTONE);
        // The road along z 0 has a stone gap at x 9 and 10.
        TestWorld.fill(world.level, 11, 63, 0, 22, 63, 0, Blocks.COBBLESTONE);
        Map<String, PathPreference> road = Map.of("minecraft:cobblestone", PathPreference.PREFERRED);
        TestDestination end = destination(20, 0, List.of());
        // Only the last constructor argument differs between these two profiles: false gives
        // NO_ROUTE, true gives a route over stone.
        assertEquals(RoutePreview.Status.NO_ROUTE, world.preview(new MovementProfile(true, road, Set.of(), false, true, false), end).status());
        RoutePreview crossing = world.preview(new MovementProfile(true, road, Set.of(), false, true, true), end);
        assertEquals(RoutePreview.Status.FOUND, crossing.status());
        assertTrue(crossing.points().stream().anyMatch(point -> floorUnder(world, point) == Blocks.STONE));
        // A cobblestone bypass on z 1 from x 8 to 11 joins both road pieces, so the stone is no
        // longer needed outside the destination.
        TestWorld.fill(world.level, 8, 63, 1, 11, 63, 1, Blocks.COBBLESTONE);
        RoutePreview strict = world.preview(new MovementProfile(true, road, Set.of(), false, true, true), end);
        assertEquals(RoutePreview.Status.FOUND, strict.status());
        assertFalse(strict.points().stream().anyMatch(point -> floorUnder(world, point) == Blocks.STONE && !end.region().contains(point, 0.001, 1.95)), strict.points().toString());
    }
}
