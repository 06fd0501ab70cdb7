/*
 * Logs route-search diagnostics: the static event writes one tagged log line with the mob's UUID
 * and position, while an instance tracks one search, tagging its lines with a search id, tallying
 * reasons into counters with up to three sample lines per reason, and reporting elapsed and CPU
 * time through slice. Logging is on unless the welratro.routeDiagnostics system property is set to
 * something other than true, and every instance shares one process-wide cap of 20,000 lines.
 */
package dev.welratro.base.navigation;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import net.minecraft.world.entity.Mob;

public final class RouteDiagnostics {
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so any other value
     * disables diagnostics.
     */
    private static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("welratro.routeDiagnostics", "true"));
    private static final int MAX_LINES = 20_000;
    /**
     * Shared by all searches and never reset, so once the cap is passed nothing more is logged
     * until the process restarts.
     */
    private static final AtomicInteger LINES = new AtomicInteger();
    private static final AtomicLong IDS = new AtomicLong();

    private final Mob mob;
    /**
     * Drawn from the shared IDS counter, so each instance in the process gets a distinct id, shown
     * as search=id on its lines.
     */
    private final long id = IDS.incrementAndGet();
    private final long started = System.nanoTime();
    private long lastReport = started;
    private long cpu;
    private int slices;
    private final Map<String, Integer> counts = new TreeMap<>();
    private final Map<String, List<String>> samples = new TreeMap<>();
    private String edge = "";

    RouteDiagnostics(Mob mob) {
        this.mob = mob;
    }

    public static void event(Mob mob, String event, Supplier<String> details) {
        if (!ENABLED) return;
        int line = LINES.incrementAndGet();
        // Only the call that takes the counter to exactly 20,001 logs this notice, so it appears
        // once even when callers race.
        if (line == MAX_LINES + 1) LogUtils.getLogger().info("[WelraTro Route] Diagnostic line limit reached ({}). Restart to capture another session.", MAX_LINES);
        if (line > MAX_LINES) return;
        // The details supplier runs only after the checks pass, so building the string costs
        // nothing when disabled or over the cap.
        LogUtils.getLogger().info("[WelraTro Route] mob={} pos={} event={} {}", mob.getUUID(), mob.position(), event, details.get());
    }

    void log(String event, Supplier<String> details) {
        event(mob, event, () -> "search=" + id + " " + details.get());
    }

    void edge(Object from, Object to) {
        if (ENABLED) edge = from + " -> " + to;
    }

    void count(String reason, int amount) {
        if (ENABLED) counts.merge(reason, amount, Integer::sum);
    }

    void reject(String reason, Supplier<String> detail) {
        if (!ENABLED) return;
        count(reason, 1);
        List<String> list = samples.computeIfAbsent(reason, ignored -> new ArrayList<>());
        // Keep the first samples; afterwards refresh the last one every 64th rejection.
        if (list.size() >= 3 && (counts.get(reason) % 64) != 0) return;
        // The edge text is "" until edge has been called.
        String value = "edge=" + edge + " " + detail.get();
        if (list.size() < 3) list.add(value);
        else list.set(2, value);
    }

    /**
     * Time is accumulated even when disabled; only the log call checks the flag, and a report goes
     * out at the end or after at least one second since the last report.
     */
    void slice(long nanos, boolean finished, Supplier<String> state) {
        cpu += nanos;
        slices++;
        if (finished || System.nanoTime() - lastReport >= 1_000_000_000L) {
            lastReport = System.nanoTime();
            log(finished ? "SEARCH_END" : "SEARCH_PROGRESS", () -> state.get()
                + " slices=" + slices
                + " elapsedMs=" + ((System.nanoTime() - started) / 1_000_000L)
                + " searchCpuMs=" + (cpu / 1_000_000L)
                + " counters=" + counts);
            // Samples go out only at the end, one line per reason in sorted order because the map
            // is a TreeMap.
            if (finished) samples.forEach((reason, values) -> log("REJECTION_SAMPLES", () -> "reason=" + reason + " samples=" + values));
        }
    }
}
