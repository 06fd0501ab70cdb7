/*
 * Tests PathBudget's two grants per tick and its waiting line, a submitted job run once,
 * PathWorkQueue's first-job-per-id rule and time cut-off, and that ServerPathBudgets does not keep
 * a server reachable.
 */
package dev.welratro.base.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestWorld;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathBudgetTest {
    private final UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(), d = UUID.randomUUID();

    @Test
    void grantsTwoSearchesATickAndServesTheHeadOfTheLineFirst() {
        PathBudget budget = new PathBudget();
        assertTrue(budget.acquire(a, 1));
        assertTrue(budget.acquire(b, 1));
        assertFalse(budget.acquire(c, 1));
        assertFalse(budget.acquire(d, 1));
        // Next tick c, which waited first, is served before d.
        assertFalse(budget.acquire(d, 2));
        assertTrue(budget.acquire(c, 2));
        assertTrue(budget.acquire(d, 2));
    }

    @Test
    void runsASubmittedJobOnceOnRunQueued() {
        PathBudget budget = new PathBudget();
        AtomicInteger runs = new AtomicInteger();
        budget.submit(a, runs::incrementAndGet);
        assertTrue(budget.queued(a));
        budget.runQueued(1);
        budget.runQueued(2);
        // Two runQueued calls, one run: the second call finds nothing left to run for a.
        assertEquals(1, runs.get());
    }

    @Test
    void workQueueKeepsTheFirstJobForAnIdAndStopsPastItsTimeBudget() {
        AtomicLong now = new AtomicLong();
        PathWorkQueue queue = new PathWorkQueue(now::get);
        StringBuilder ran = new StringBuilder();
        // This job advances the injected clock by 5_000_000, so the first drain stops after it.
        queue.submit(a, () -> { ran.append("first "); now.addAndGet(5_000_000L); });
        // A second job for the same id is dropped; its text never appears.
        queue.submit(a, () -> ran.append("second "));
        queue.submit(b, () -> ran.append("other "));
        assertEquals(1, queue.drain());
        assertEquals("first ", ran.toString());
        assertEquals(1, queue.drain());
        assertEquals("first other ", ran.toString());
    }

    @Test
    void aServersBudgetDoesNotKeepTheStoppedServerAlive(@TempDir Path folder) throws InterruptedException {
        WeakReference<MinecraftServer> server = new WeakReference<>(TestWorld.server(folder));
        ServerPathBudgets.get(server.get());
        // Up to 50 rounds of garbage collection, 20 ms apart, until the weak reference clears.
        for (int i = 0; i < 50 && server.get() != null; i++) { System.gc(); Thread.sleep(20); }
        assertNull(server.get());
    }
}
