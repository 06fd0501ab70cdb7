/*
 * Checks the registry of named condition providers, and the matching rules of a snapshot built
 * from the level's clock and weather plus the ids of providers that report true.
 */
package dev.welratro.base.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestWorld;
import dev.welratro.base.domain.ConditionContext;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConditionsTest {
    @Test
    void providersAreRegisteredOnceAndSnapshotWithClockAndWeather(@TempDir Path folder) throws Exception {
        ServerLevel level = TestWorld.server(folder).overworld();
        // An id without a namespace is refused.
        assertThrows(IllegalArgumentException.class, () -> ConditionProviders.register("No Namespace", l -> true));
        AutoCloseable market = ConditionProviders.register("test:market", l -> true);
        assertThrows(IllegalArgumentException.class, () -> ConditionProviders.register("test:market", l -> false));
        // This provider throws and is never closed; the snapshot below still succeeds and leaves
        // it out.
        ConditionProviders.register("test:broken", l -> { throw new IllegalStateException("broken"); });
        level.setClockTime(6000);
        level.setWeather(true, false);
        assertEquals(new ConditionContext(6000, true, false, Set.of("test:market")), ConditionProviders.snapshot(level));
        // Registering test:broken again succeeds, although a held id is refused above, so the
        // throwing provider was dropped when the snapshot called it.
        ConditionProviders.register("test:broken", l -> true).close();
        market.close();
        // With market closed, no provider reports, so the additional set is empty.
        assertEquals(Set.of(), ConditionProviders.snapshot(level).additional());
    }

    @Test
    void contextsMatchWeatherDayNightAndProviders() {
        ConditionContext noonRain = new ConditionContext(6000, true, false, Set.of("test:market"));
        ConditionContext midnightStorm = new ConditionContext(18000, true, true, Set.of());
        ConditionContext dawnClear = new ConditionContext(0, false, false, Set.of());
        for (ConditionContext context : List.of(noonRain, midnightStorm, dawnClear)) assertTrue(context.matches("always"));
        // rain matches only without thunder: midnightStorm has both flags set, yet it matches
        // thunder and not rain.
        assertTrue(noonRain.matches("rain") && !midnightStorm.matches("rain") && midnightStorm.matches("thunder"));
        assertTrue(dawnClear.matches("clear") && !noonRain.matches("clear"));
        // Clock times 0 and 6000 count as day, and 18000 counts as night.
        assertTrue(noonRain.matches("day") && !noonRain.matches("night") && dawnClear.matches("day"));
        assertTrue(midnightStorm.matches("night") && !midnightStorm.matches("day"));
        assertTrue(noonRain.matches("test:market"));
        assertFalse(dawnClear.matches("test:market"));
    }
}
