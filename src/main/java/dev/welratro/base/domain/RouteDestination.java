package dev.welratro.base.domain;

import java.util.List;
import java.util.UUID;

/** Destination geometry and movement rules used by navigation. */
public interface RouteDestination {
    UUID id();
    String dimension();
    Region region();
    MovementProfile route();
    List<Point> waypoints();
}
