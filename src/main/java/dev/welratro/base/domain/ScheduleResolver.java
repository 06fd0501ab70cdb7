package dev.welratro.base.domain;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Picks the latest entry that has started at the given clock time, continuing the
 * last entry across the day boundary, and derives a stable execution id from the
 * entry, the day it started on and the schedule revision.
 */
public final class ScheduleResolver {
    private ScheduleResolver() {}

    public record Resolution<A>(ScheduleEntry<A> entry, UUID executionId) {}

    public static <A> Optional<Resolution<A>> resolve(List<ScheduleEntry<A>> schedule,
            long clockTime, long scheduleRevision) {
        if (schedule.isEmpty()) return Optional.empty();
        int minute = GameClock.minuteOfDay(clockTime);
        // The sort is stable, so among equal start minutes the one later in the list wins.
        List<ScheduleEntry<A>> entries = schedule.stream()
            .sorted(Comparator.comparingInt(ScheduleEntry::startMinute)).toList();
        // Before the first start of the day, the previous day's last entry stays active.
        ScheduleEntry<A> active = entries.getLast();
        for (ScheduleEntry<A> entry : entries) {
            if (entry.startMinute() > minute) break;
            active = entry;
        }
        // Days are 24000 ticks, counted after a 6000-tick shift. A carried-over entry belongs to
        // the previous day. At clock time 18000 the day is 1.
        long day = Math.floorDiv(clockTime + 6000L, 24000)
                - (active.startMinute() > minute ? 1 : 0);
        // The name-based UUID is deterministic: the same entry, day and revision always give the
        // same id, and a new revision gives a new id.
        UUID execution = UUID.nameUUIDFromBytes((active.id() + ":" + day + ":" + scheduleRevision)
            .getBytes(StandardCharsets.UTF_8));
        return Optional.of(new Resolution<>(active, execution));
    }
}
