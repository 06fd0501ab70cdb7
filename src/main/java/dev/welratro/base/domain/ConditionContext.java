/*
 * Evaluates condition keys against a clock time, rain and thunder flags and a copied set of extra
 * tags. Built-in keys test the weather or the day window, and any other key matches only if it is
 * in the extra set.
 */
package dev.welratro.base.domain;

import java.util.Set;

public record ConditionContext(long clockTime, boolean raining, boolean thundering, Set<String> additional) {
    public ConditionContext { additional = Set.copyOf(additional); }
    public boolean matches(String key) {
        int minute = GameClock.minuteOfDay(clockTime);
        return switch (key) {
            case "always" -> true;
            case "clear" -> !raining && !thundering;
            case "rain" -> raining && !thundering;
            case "thunder" -> thundering;
            // Day covers minutes 360 to 1199, so night is exactly its complement.
            case "day" -> minute >= 360 && minute < 1200;
            case "night" -> minute < 360 || minute >= 1200;
            default -> additional.contains(key);
        };
    }
}
