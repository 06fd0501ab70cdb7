package dev.welratro.base.domain;

import java.util.Objects;
import java.util.UUID;

/** One entry of a daily schedule: a start minute, a location and an activity. */
public record ScheduleEntry<A>(UUID id, int startMinute, UUID locationId, A activity) {
    public ScheduleEntry {
        Objects.requireNonNull(id); Objects.requireNonNull(locationId); Objects.requireNonNull(activity);
        // Minutes 0 to 1439, on the same scale as GameClock.minuteOfDay.
        if (startMinute < 0 || startMinute >= 1440)
            throw new IllegalArgumentException("Choose a time between 00:00 and 23:59.");
    }
}
