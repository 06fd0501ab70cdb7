/*
 * Tracks which waypoint of a route destination a mob is heading for. begin resets the index only
 * when the destination changes; advance skips every waypoint already reached; target is valid only
 * while pending is true.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.RouteDestination;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public final class WaypointProgress {
    private UUID destination;
    private int index;

    public void begin(RouteDestination location, boolean alreadyInside) {
        if (location.id().equals(destination)) return;
        destination = location.id();
        // Starting inside the destination marks all waypoints done.
        index = alreadyInside ? location.waypoints().size() : 0;
    }

    public boolean pending(RouteDestination location) {
        return index < location.waypoints().size();
    }

    public int index() { return index; }

    public void restore(RouteDestination location, int savedIndex) {
        destination = location.id();
        // Clamped to 0 through the waypoint count.
        index = Math.max(0, Math.min(savedIndex, location.waypoints().size()));
    }

    public Point target(RouteDestination location) {
        return location.waypoints().get(index);
    }

    public boolean advance(RouteDestination location, Point position) {
        boolean changed = false;
        while (pending(location) && reached(position, target(location))) {
            index++;
            changed = true;
        }
        return changed;
    }

    /**
     * Reached means under 0.45 horizontally and under 0.65 vertically.
     */
    public static boolean reached(Point position, Point target) {
        return Math.hypot(position.x() - target.x(), position.z() - target.z()) < 0.45
                && Math.abs(position.y() - target.y()) < 0.65;
    }

    /**
     * Rounds y up after subtracting 0.001: 64.0 stays 64, 64.2 becomes 65.
     */
    public static BlockPos node(Point point) {
        return BlockPos.containing(point.x(), Math.ceil(point.y() - 0.001), point.z());
    }

    public void reset() { destination = null; index = 0; }
}
