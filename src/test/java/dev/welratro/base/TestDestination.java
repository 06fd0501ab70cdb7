/*
 * Test implementation of RouteDestination as a record, with a short constructor for tests that set
 * only the region and waypoints.
 */
package dev.welratro.base;

import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;
import dev.welratro.base.domain.RouteDestination;

import java.util.List;
import java.util.UUID;

/** A destination as a calling mod would define one. */
public record TestDestination(UUID id, String dimension, Region region, MovementProfile route, List<Point> waypoints)
        implements RouteDestination {
    public TestDestination(Region region, List<Point> waypoints) {
        // A random id each time keeps destinations apart when settings are keyed by id.
        this(UUID.randomUUID(), "minecraft:overworld", region, MovementProfile.vanilla(), waypoints);
    }
}
