/*
 * Rations path searches per game tick. Direct callers use acquire, which grants two slots per tick
 * and one per entity, in first-come order, only while this tick's measured search time is under
 * PathWorkQueue.BUDGET_NANOS. Jobs go to a PathWorkQueue that runQueued drains once per tick.
 * Counters from both routes feed Metrics.
 */
package dev.welratro.base.navigation;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/** Limits path searches per game tick and runs queued searches. */
public final class PathBudget {
    private final PathWorkQueue work = new PathWorkQueue();
    private UUID executing;
    /**
     * While a queued job runs, executing names its entity, so acquire grants it at once and
     * completed skips it. Its time counts toward totals and peak but not toward spentNanos.
     */
    public void submit(UUID entity, Runnable search) { work.submit(entity, () -> {
        executing = entity;
        waiting.remove(entity);
        long started = System.nanoTime();
        try { search.run(); } finally {
            executing = null;
            long elapsed = System.nanoTime() - started; totalNanos += elapsed;
            longestNanos = Math.max(longestNanos, elapsed); searches++;
            peakSearches = Math.max(peakSearches, ++searchesThisTick);
        }
    }); }
    public boolean queued(UUID entity) { return work.contains(entity); }
    public void runQueued(long gameTick) {
        long now = clock == null ? gameTick : clock.getAsLong();
        // Repeated calls within the same tick do nothing.
        if (lastDrain == now) return;
        lastDrain = now;
        beginTick(now);
        work.drain();
    }
    public PathBudget() { clock = null; }
    public PathBudget(LongSupplier clock) {
        this.clock = Objects.requireNonNull(clock);
    }

    private final LongSupplier clock;
    private long tick = Long.MIN_VALUE;
    private long lastDrain = Long.MIN_VALUE;
    private int remaining;
    private final Set<UUID> used = new HashSet<>();
    /**
     * Maps each entity to the last tick it asked; insertion order is the waiting order.
     */
    private final LinkedHashMap<UUID, Long> waiting = new LinkedHashMap<>();
    private long spentNanos;
    private long totalNanos;
    private long longestNanos;
    private long searches;
    private long denials;
    private int searchesThisTick;
    private int peakSearches;
    public boolean acquire(UUID entity, long gameTick) {
        if (entity.equals(executing)) return true;
        if (clock != null) gameTick = clock.getAsLong();
        long now = gameTick;
        beginTick(gameTick);
        // Drop waiters not seen since the previous tick, then register this one.
        waiting.entrySet().removeIf(entry -> now - entry.getValue() > 1L);
        // Re-putting an existing key keeps its place, so a waiter that asks every tick stays ahead
        // of newer ones.
        waiting.put(entity, gameTick);
        // At tick 100 with two slots, A asks at the head and is granted, then B becomes the head
        // and is granted, and C is denied. C keeps its place if it asks again at tick 101; after a
        // two-tick gap it is dropped and re-queued at the back.
        if (remaining == 0 || spentNanos >= PathWorkQueue.BUDGET_NANOS || used.contains(entity)
                || !waiting.keySet().iterator().next().equals(entity)) {
            denials++;
            return false;
        }
        waiting.remove(entity);
        used.add(entity);
        remaining--;
        return true;
    }
    private void beginTick(long now) {
        if (tick == now) return;
        tick = now; remaining = 2; used.clear(); spentNanos = 0; searchesThisTick = 0;
    }
    public void completed(long nanos) {
        // Skipped while a queued job runs, since the wrapper records that time itself.
        if (executing != null) return;
        spentNanos += nanos; totalNanos += nanos;
        longestNanos = Math.max(longestNanos, nanos); searches++;
        peakSearches = Math.max(peakSearches, ++searchesThisTick);
    }
    public void cancel(UUID entity) {
        waiting.remove(entity);
        work.cancel(entity);
    }
    public record Metrics(long searches, long denied, int queued, int peakPerTick,
                          double totalMilliseconds, double longestMilliseconds) {}
    /**
     * The queued count combines waiting direct requesters and queued jobs.
     */
    public Metrics metrics() { return new Metrics(searches, denials,
            waiting.size() + work.size(), peakSearches, totalNanos / 1_000_000.0,
            longestNanos / 1_000_000.0); }
}
