package dev.welratro.base.navigation;

import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.function.LongSupplier;

/** Per-entity queue of path jobs, drained within a time budget. */
public final class PathWorkQueue {
    public static final int MAX_SLICES = 64;
    public static final long BUDGET_NANOS = 4_000_000L;

    private final LinkedHashMap<UUID, Runnable> jobs = new LinkedHashMap<>();
    private final LongSupplier clock;

    public PathWorkQueue() { this(System::nanoTime); }

    public PathWorkQueue(LongSupplier clock) { this.clock = clock; }
    /** The first pending job for an id is kept; later submissions for it are ignored. */
    public void submit(UUID id, Runnable work) { jobs.putIfAbsent(id, work); }
    public void cancel(UUID id) { jobs.remove(id); }
    public int size() { return jobs.size(); }
    public boolean contains(UUID id) { return jobs.containsKey(id); }

    /** Runs up to MAX_SLICES jobs in submission order, stopping after the first once BUDGET_NANOS have elapsed. */
    public int drain() {
        long started = clock.getAsLong();
        // Takes a snapshot, so jobs submitted during the drain wait for the next drain.
        var round = jobs.keySet().stream().limit(MAX_SLICES).toList();
        int processed = 0;
        for (UUID id : round) {
            // The first job always runs, even if it alone exceeds the budget.
            if (processed > 0 && clock.getAsLong() - started >= BUDGET_NANOS) break;
            // A job cancelled by an earlier job in this round is already gone and is skipped.
            Runnable job = jobs.remove(id);
            if (job != null) { job.run(); processed++; }
        }
        return processed;
    }
}
