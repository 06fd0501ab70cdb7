/*
 * Shared setup for the navigation tests, with helpers that build box destinations, settings maps
 * keyed by id, and route previews that keep calling the planner until it stops waiting.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.TestDestination;
import dev.welratro.base.TestWorld;
import dev.welratro.base.domain.JourneyCheckpoint;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.NavigationSettings;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

/** A stone floor at y 63 from x -10 to 30 and z -5 to 5, a mob on it at x 0.5, and the calling mod's settings. */
class NavigationFixture {
    /**
     * Revision is fixed at 1; locations maps each destination's id to it.
     */
    record Settings(long revision, MovementProfile movement, Map<UUID, TestDestination> locations) implements NavigationSettings {}

    final MinecraftServer server;
    final ServerLevel level;
    final Mob mob;

    NavigationFixture(Path folder) {
        server = TestWorld.server(folder);
        level = server.overworld();
        // The floor at y 63 puts the mob's feet at y 64, the height the tests' destinations and
        // targets use.
        TestWorld.fill(level, -10, 63, -5, 30, 63, 5, Blocks.STONE);
        mob = new Mob(level);
        mob.setPos(0.5, 64, 0.5);
        mob.setOnGround(true);
        level.addFreshEntity(mob);
    }

    static TestDestination destination(int x, int z, List<Point> waypoints) {
        // Region.box counts the upper corner as a whole block, so destination(20, 0, ...) covers x
        // 19 to 22 and z -1 to 2.
        return new TestDestination(Region.box(new Point(x - 1, 64, z - 1), new Point(x + 1, 64, z + 1), 3), waypoints);
    }

    static Settings settings(MovementProfile movement, TestDestination... locations) {
        // Collectors.toMap throws IllegalStateException if two destinations share an id.
        return new Settings(1, movement, java.util.Arrays.stream(locations).collect(java.util.stream.Collectors.toMap(TestDestination::id, d -> d)));
    }

    /** Calls the planner again, one server tick apart, while it answers WAITING. */
    RoutePreview preview(RoutePreviewPlanner planner, NavigationSettings settings, TestDestination destination, JourneyCheckpoint checkpoint, boolean loop) {
        for (int call = 0; call < 400; call++) {
            RoutePreview preview = planner.find(mob, settings, destination, checkpoint, loop);
            if (preview.status() != RoutePreview.Status.WAITING) return preview;
            // Each WAITING answer costs one server tick, up to 400 tries before failing.
            server.tickServer();
        }
        throw new AssertionError("Still waiting");
    }

    RoutePreview preview(MovementProfile movement, TestDestination destination) {
        // A fresh budget and planner each call; the planner's body factory builds a plain Mob in
        // the given body's level, and there is no checkpoint or loop.
        return preview(new RoutePreviewPlanner(new PathBudget(), body -> new Mob(body.level())), settings(movement, destination), destination, null, false);
    }
}
