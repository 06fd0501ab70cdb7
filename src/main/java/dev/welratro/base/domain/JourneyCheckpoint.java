package dev.welratro.base.domain;

import java.util.Objects;
import java.util.UUID;

/** Journey progress for one execution: its target location, dimension and waypoint index. */
public record JourneyCheckpoint(UUID executionId, UUID locationId, String dimension, int waypointIndex, UUID lastLocationId) {
    public JourneyCheckpoint {
        // lastLocationId may be null. The other ids and the dimension are required.
        Objects.requireNonNull(executionId); Objects.requireNonNull(locationId); Objects.requireNonNull(dimension);
        // The waypoint index must be in 0 to 1024 inclusive.
        if (waypointIndex < 0 || waypointIndex > 1024) throw new IllegalArgumentException("Invalid journey waypoint index");
    }
}
