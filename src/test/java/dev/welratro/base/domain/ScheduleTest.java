/*
 * Tests ScheduleResolver on entries starting at 06:00, 12:00 and 20:00, listed out of start order,
 * and the upper bound of an entry's minute.
 */
package dev.welratro.base.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ScheduleTest {
    private final ScheduleEntry<String> work = new ScheduleEntry<>(UUID.randomUUID(), 360, UUID.randomUUID(), "work");
    private final ScheduleEntry<String> lunch = new ScheduleEntry<>(UUID.randomUUID(), 720, UUID.randomUUID(), "lunch");
    private final ScheduleEntry<String> sleep = new ScheduleEntry<>(UUID.randomUUID(), 1200, UUID.randomUUID(), "sleep");
    private final List<ScheduleEntry<String>> schedule = List.of(sleep, work, lunch);

    @Test
    void picksTheLatestStartedEntry() {
        // Clock 7400 is 13:24, after lunch began and before sleep.
        assertEquals("lunch", ScheduleResolver.resolve(schedule, 7400, 1).orElseThrow().entry().activity());
    }

    @Test
    void carriesTheLastEntryAcrossMidnightUnderThePreviousDaysId() {
        // Clock 14000 is 20:00 of day 0; clock 19667 is 01:40 of day 1.
        var evening = ScheduleResolver.resolve(schedule, 14000, 1).orElseThrow();
        var night = ScheduleResolver.resolve(schedule, 19667, 1).orElseThrow();
        assertEquals("sleep", night.entry().activity());
        // At 01:40 no entry has started that day, so sleep runs on with the execution id it got at
        // 20:00.
        assertEquals(evening.executionId(), night.executionId());
        // Changing only the last argument from 1 to 2 gives another execution id for the same
        // clock time.
        assertNotEquals(evening.executionId(), ScheduleResolver.resolve(schedule, 14000, 2).orElseThrow().executionId());
    }

    @Test
    void refusesMinute1440() {
        // Minute 1440 is 24:00, one past the last minute of a day, 1439.
        assertThrows(IllegalArgumentException.class, () -> new ScheduleEntry<>(UUID.randomUUID(), 1440, UUID.randomUUID(), "late"));
    }
}
