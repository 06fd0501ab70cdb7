package dev.welratro.base.domain;

/** Converts the game's clock ticks into minutes of the day. Clock tick 0 is 06:00. */
public final class GameClock {
    private GameClock() {}

    /**
     * A day is 24000 ticks, so one minute is 50/3 ticks. 0 gives 360 (06:00) and 18000 gives 0
     * (midnight); negative times wrap into the previous day.
     */
    public static int minuteOfDay(long clockTime) {
        return (int) (Math.floorMod(clockTime + 6000L, 24000L) * 3 / 50);
    }

    /** Formats minutes since midnight as "HH:MM", for example 545 as "09:05". */
    public static String format(int minute) {
        return "%02d:%02d".formatted(minute / 60, minute % 60);
    }
}
