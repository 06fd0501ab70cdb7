/*
 * Finds mob paths over a policy-restricted surface network, and hands control to the inherited
 * vanilla search whenever the supplied policy is absent, flags danger or is not surface-based.
 * findPath chooses the search mode and decides whether earlier work can resume, then calls search.
 * That method runs a time-sliced best-first expansion whose state lives in a Work object, which is
 * parked in the pending field between calls. A strict search that empties its frontier may be
 * retried in emergency-crossing mode, with the strict result kept as a fallback. The last outcome,
 * the progress count and the partial route stay readable until the next call or cancel.
 */
package dev.welratro.base.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * Deterministically ordered surface search. The frontier is ordered by
 * exposure, estimated total cost, and then insertion order. The frontier
 * represents arriving at a node; the evaluator then supplies the legal
 * outgoing surface steps.
 */
final class SurfacePathFinder extends PathFinder {
    /**
     * Identity of a search request; when it differs from the stored one, any parked work is
     * discarded instead of resumed.
     */
    private record Key(Object policy, BlockPos start, Set<BlockPos> targets, float length, int reach) {
    }

    /**
     * Result of the latest call: FOUND reached a target within reach, RECOVERY reached allowed
     * surface, PENDING parked work for the next call, LIMIT hit an expansion, label or distance
     * cap, UNLOADED met unloaded terrain, and EXHAUSTED emptied the frontier or did not search.
     */
    enum Outcome {
        FOUND,
        EXHAUSTED,
        LIMIT,
        UNLOADED,
        RECOVERY,
        PENDING
    }

    private final ProfiledWalkNodeEvaluator evaluator;
    private final Supplier<TraversalPolicy> provider;
    /**
     * Request searched last; findPath compares it with the new request to decide whether pending
     * work may continue.
     */
    private Key key;
    private Work pending;
    /**
     * Mob position when the current work began; a move of more than 0.25 blocks (squared 0.0625)
     * forces a restart.
     */
    private Vec3 searchOrigin;
    /**
     * Strict-mode result kept while an emergency-crossing search runs, returned if that search
     * ends with no route of its own.
     */
    private Path strictFallback;
    private Outcome outcome = Outcome.EXHAUSTED;

    /**
     * One arrival at a node. previous links lead back to the start, exposure sums the policy's
     * disallowed-surface scores, cost adds step lengths plus positive node maluses, distance sums
     * step lengths only for the maxDistance check, and order is a unique insertion counter.
     */
    private record Label(Node node, Label previous, int exposure, double cost, double distance,
                         double estimate, long order) {
    }

    /**
     * A label with less exposure is always expanded before one with more, whatever their
     * estimates; equal exposure and estimate fall back to insertion order, so expansion order is
     * deterministic.
     */
    private static final Comparator<Label> ORDER = Comparator.comparingInt(Label::exposure)
            .thenComparingDouble(Label::estimate).thenComparingLong(Label::order);

    /**
     * All state of one search, kept between time slices so a parked search resumes where it
     * stopped; best holds the current label per block position, while queue may still hold
     * outdated labels for the same position.
     */
    private static final class Work {
        final PriorityQueue<Label> queue = new PriorityQueue<>(ORDER);
        final Map<BlockPos, Label> best = new HashMap<>();
        final RouteDiagnostics trace;
        final TraversalPolicy.SurfaceMode mode;
        /**
         * first is the start label; closest is the expanded label with the smallest straight-line
         * distance to any target, used for partial routes.
         */
        Label first, closest;
        /**
         * Next insertion number, which also counts stored labels for the STORED_LABEL_LIMIT check;
         * the start label takes 0, so it begins at 1.
         */
        long order;
        int expanded;
        /**
         * Expansion count at which the next SEARCH_EXTENDED log fires; it doubles from 8192 to
         * 16384 to 32768 and then stays capped.
         */
        int nextExpansionNotice = NODE_LIMIT;
        String limitReason = "none";
        /**
         * Straight-line distance from closest to its nearest target.
         */
        double nearest;
        boolean rangeLimited, unloaded;

        Work(TraversalPolicy.SurfaceMode mode, Mob mob) {
            this.mode = mode;
            this.trace = new RouteDiagnostics(mob);
        }

        String diagnosticState() {
            return "expanded=" + expanded
                    + " unique=" + best.size()
                    + " frontier=" + queue.size()
                    + " closest=" + (closest == null ? "none" : closest.node().asBlockPos())
                    + " partialDistance=" + (closest == null ? 0.0D : closest.distance())
                    + " remainingDistance=" + nearest
                    + " distanceLimitHit=" + rangeLimited
                    + " unloaded=" + unloaded;
        }
    }

    /**
     * The inherited finder receives NODE_LIMIT, which also sets the first extension notice; this
     * search itself stops only at EXTENDED_NODE_LIMIT expansions or STORED_LABEL_LIMIT labels.
     */
    private static final int NODE_LIMIT = 8192;
    private static final int EXTENDED_NODE_LIMIT = 32768;
    private static final int STORED_LABEL_LIMIT = 65536;
    /**
     * Wall-clock budget of 3 ms per call before the search parks itself.
     */
    private static final long TIME_LIMIT_NS = 3_000_000L;

    SurfacePathFinder(ProfiledWalkNodeEvaluator evaluator, Supplier<TraversalPolicy> provider) {
        super(evaluator, NODE_LIMIT);
        this.evaluator = evaluator;
        this.provider = provider;
    }

    Outcome outcome() {
        return outcome;
    }

    /**
     * Expansions of parked work so far; 0 when nothing is pending, which includes any finished
     * search, because pending is set only when a slice runs out of time.
     */
    int examinedPositions() {
        return pending == null ? 0 : pending.expanded;
    }

    /**
     * Route from the start to the closest label of parked work, marked as not reached; null when
     * nothing is pending.
     */
    Path partialPath() {
        return pending == null ? null : path(pending.closest, pending.closest.node().asBlockPos(), false);
    }

    /**
     * Drops all parked state so the next findPath starts fresh, and resets the outcome to
     * EXHAUSTED.
     */
    void cancel() {
        if (pending != null) {
            pending.trace.log("SEARCH_CANCELLED", pending::diagnosticState);
        }
        key = null;
        pending = null;
        searchOrigin = null;
        strictFallback = null;
        outcome = Outcome.EXHAUSTED;
    }

    @Override
    public Path findPath(PathNavigationRegion level, Mob mob, Set<BlockPos> targets, float maxDistance,
                         int triggerDistance, float triggerReach) {
        // Without a usable surface policy the inherited vanilla search runs and any parked work is
        // dropped.
        TraversalPolicy policy = provider.get();
        if (policy == null || policy.danger() || !policy.usesSurfaceNetwork()) {
            RouteDiagnostics.event(mob, "VANILLA_SEARCH", () -> "targets=" + targets
                    + " maxLength=" + maxDistance
                    + " settings=" + (policy == null ? "none" : policy.diagnosticSettings()));
            pending = null;
            outcome = Outcome.EXHAUSTED;
            return super.findPath(level, mob, targets, maxDistance, triggerDistance, triggerReach);
        }

        // Targets are copied, so later changes to the caller's set cannot alter the stored key.
        Key nextKey = new Key(policy.searchIdentity(), mob.blockPosition(), Set.copyOf(targets),
                maxDistance, triggerDistance);
        // A change in policy identity, start block, targets, length or reach, or a move of over
        // 0.25 blocks since the origin, restarts from scratch; otherwise any parked work resumes.
        if (!nextKey.equals(key) || searchOrigin == null || searchOrigin.distanceToSqr(mob.position()) > 0.0625D) {
            if (pending != null) {
                pending.trace.log("SEARCH_RESET", () -> "policyChanged="
                        + !Objects.equals(key.policy(), nextKey.policy())
                        + " blockChanged=" + !key.start().equals(nextKey.start())
                        + " targetsChanged=" + !key.targets().equals(nextKey.targets())
                        + " oldOrigin=" + searchOrigin
                        + " newOrigin=" + mob.position()
                        + " " + pending.diagnosticState());
            }
            pending = null;
            strictFallback = null;
            searchOrigin = mob.position();
        }
        key = nextKey;
        // Fresh searches start STRICT when the mob stands on allowed surface and RECOVERY
        // otherwise; resumed work keeps its own mode, which may be EMERGENCY_CROSSING.
        TraversalPolicy.SurfaceMode mode = pending == null
                ? (policy.allowedSurface(TraversalPolicy.point(mob.position()))
                ? TraversalPolicy.SurfaceMode.STRICT : TraversalPolicy.SurfaceMode.RECOVERY)
                : pending.mode;
        policy.surfaceMode(mode);
        Path result = search(level, mob, targets, maxDistance, triggerDistance,
                mode == TraversalPolicy.SurfaceMode.RECOVERY);
        // When a resumed emergency search ends without a route, its partial route is returned, or
        // the stored strict result if it has none, and STRICT mode is restored.
        if (mode == TraversalPolicy.SurfaceMode.EMERGENCY_CROSSING
                && outcome != Outcome.FOUND && outcome != Outcome.PENDING) {
            policy.surfaceMode(TraversalPolicy.SurfaceMode.STRICT);
            return result != null ? result : strictFallback;
        }
        // A strict search that emptied its frontier is retried at once, with disallowed surface
        // allowed at an exposure cost; on FOUND or PENDING the policy stays in emergency mode, so
        // the next call resumes that search.
        if (outcome == Outcome.EXHAUSTED
                && mode == TraversalPolicy.SurfaceMode.STRICT
                && policy.permitsEmergencyCrossing()) {
            strictFallback = result;
            policy.surfaceMode(TraversalPolicy.SurfaceMode.EMERGENCY_CROSSING);
            Path crossing = search(level, mob, targets, maxDistance, triggerDistance, false);
            if (outcome == Outcome.FOUND || outcome == Outcome.PENDING) {
                return crossing;
            }
            policy.surfaceMode(TraversalPolicy.SurfaceMode.STRICT);
            return crossing != null ? crossing : result;
        }
        return result;
    }

    private Path search(PathNavigationRegion level, Mob mob, Set<BlockPos> targets, float maxDistance,
                        int triggerDistance, boolean recover) {
        TraversalPolicy policy = provider.get();
        // Each slice starts as EXHAUSTED, so a null start or an empty target set returns null with
        // that outcome.
        outcome = Outcome.EXHAUSTED;
        evaluator.prepare(level, mob);
        long started = System.nanoTime();
        Work work = null;
        try {
            Node start = evaluator.getStart();
            if (start == null || targets.isEmpty()) {
                RouteDiagnostics.event(mob, "SEARCH_NO_START_OR_TARGET",
                        () -> "start=" + start + " targets=" + targets);
                return null;
            }
            // Parked work is taken and the field is cleared, so pending is set again only if this
            // slice runs out of time.
            work = pending;
            pending = null;
            if (work == null) {
                work = new Work(policy.surfaceMode(), mob);
                work.trace.log("SEARCH_START", () -> "targets=" + targets
                        + " maxDistance=" + maxDistance
                        + " nodeLimit=" + NODE_LIMIT
                        + " extendedNodeLimit=" + EXTENDED_NODE_LIMIT
                        + " storedLabelLimit=" + STORED_LABEL_LIMIT
                        + " sliceMs=" + (TIME_LIMIT_NS / 1_000_000L)
                        + " reach=" + triggerDistance
                        + " " + policy.diagnosticSettings());
                // Normal searches weight the straight-line estimate by 1.5, trading route
                // optimality for progress toward the target; a start 10 blocks away gets estimate
                // 15. Recovery uses 0 and expands purely by cost.
                work.first = new Label(start, null, 0, 0.0D, 0.0D,
                        recover ? 0.0D : 1.5D * heuristic(start, targets), 0L);
                work.closest = work.first;
                work.nearest = heuristic(start, targets);
                work.order = 1L;
                work.best.put(start.asBlockPos(), work.first);
                work.queue.add(work.first);
            }
            policy.trace(work.trace);
            PriorityQueue<Label> queue = work.queue;
            Map<BlockPos, Label> best = work.best;
            Label first = work.first;
            Label closest = work.closest;
            double nearest = work.nearest;
            int sliceNodes = 0;
            boolean rangeLimited = work.rangeLimited;
            // Scratch buffer for neighbours; the evaluator returns how many entries it filled.
            Node[] neighbors = new Node[32];
            while (!queue.isEmpty()) {
                // The caps are checked before the time budget, so a search past them stops with
                // LIMIT instead of parking again.
                if (work.expanded >= EXTENDED_NODE_LIMIT || work.order >= STORED_LABEL_LIMIT) {
                    work.limitReason = work.expanded >= EXTENDED_NODE_LIMIT
                            ? "EXPANSIONS" : "STORED_LABELS";
                    outcome = Outcome.LIMIT;
                    break;
                }
                if (work.expanded >= work.nextExpansionNotice) {
                    work.nextExpansionNotice = Math.min(EXTENDED_NODE_LIMIT, work.nextExpansionNotice * 2);
                    Work expandedWork = work;
                    work.trace.log("SEARCH_EXTENDED", () -> "nextExpansionBudget="
                            + expandedWork.nextExpansionNotice + " " + expandedWork.diagnosticState());
                }
                // Out of time for this slice: park the search and resume on the next call.
                if (sliceNodes >= 1 && System.nanoTime() - started > TIME_LIMIT_NS) {
                    work.closest = closest;
                    work.nearest = nearest;
                    work.rangeLimited = rangeLimited;
                    work.unloaded |= policy.encounteredUnloaded();
                    pending = work;
                    outcome = Outcome.PENDING;
                    return null;
                }
                // Counting before removal means each slice expands at least one node, even when
                // preparation alone used up the 3 ms.
                sliceNodes++;
                Label current = queue.remove();
                Node node = current.node();
                // A position can be queued several times; only the label still recorded in best is
                // expanded, and older copies are skipped as stale.
                if (best.get(node.asBlockPos()) != current) {
                    work.trace.count("STALE_QUEUE_ENTRIES", 1);
                    continue;
                }
                work.expanded++;
                // closed is set on expansion and cleared again below whenever a better label
                // reopens the node.
                node.closed = true;
                double toTarget = heuristic(node, targets);
                if (toTarget < nearest) {
                    nearest = toTarget;
                    closest = current;
                    work.closest = closest;
                    work.nearest = nearest;
                }
                // Recovery stops at the first expanded node other than the start whose feet
                // position the policy allows, and returns an unreached route that ends there.
                if (recover && current != first
                        && policy.allowedSurface(policy.feet(node.asBlockPos()))) {
                    outcome = Outcome.RECOVERY;
                    work.closest = current;
                    return path(current, node.asBlockPos(), false);
                }
                if (!recover) {
                    for (BlockPos target : targets) {
                        // Coming within triggerDistance Manhattan blocks of any target counts as
                        // arrival; with reach 1, a node directly beside the target qualifies.
                        if (node.distanceManhattan(target) <= triggerDistance) {
                            outcome = Outcome.FOUND;
                            work.closest = current;
                            return path(current, target, true);
                        }
                    }
                }
                // Labels already at maxDistance are not expanded, but the search continues, and
                // the range flag later turns an empty frontier into LIMIT.
                if (current.distance() >= maxDistance) {
                    rangeLimited = true;
                    work.rangeLimited = true;
                    continue;
                }
                int count = evaluator.getNeighbors(neighbors, node);
                for (int index = 0; index < count; index++) {
                    Node next = neighbors[index];
                    double stepDistance = node.distanceTo(next);
                    double distance = current.distance() + stepDistance;
                    if (distance > maxDistance) {
                        rangeLimited = true;
                        work.rangeLimited = true;
                        continue;
                    }
                    // Strict and recovery searches charge no exposure, so their order reduces to
                    // the estimate; emergency searches add the policy's score for the step between
                    // the two feet positions.
                    int exposure = recover || policy.surfaceMode() == TraversalPolicy.SurfaceMode.STRICT
                            ? 0 : policy.disallowedExposure(policy.feet(node.asBlockPos()),
                            policy.feet(next.asBlockPos()));
                    int nextExposure = current.exposure() + exposure;
                    double nextCost = current.cost() + stepDistance + Math.max(0.0F, next.costMalus);
                    Label old = best.get(next.asBlockPos());
                    // A new label replaces the stored one only with less exposure, or with equal
                    // exposure and strictly lower cost; on ties the earlier label stays.
                    if (old != null && (nextExposure > old.exposure()
                            || nextExposure == old.exposure() && nextCost >= old.cost())) {
                        continue;
                    }
                    Label label = new Label(next, current, nextExposure, nextCost, distance,
                            nextCost + (recover ? 0.0D : 1.5D * heuristic(next, targets)),
                            work.order++);
                    next.closed = false;
                    best.put(next.asBlockPos(), label);
                    queue.add(label);
                }
            }
            // Unless a cap was hit, unloaded terrain takes precedence over the range flag, and
            // only a search with neither ends EXHAUSTED.
            if (outcome != Outcome.LIMIT) {
                outcome = work.unloaded || policy.encounteredUnloaded()
                        ? Outcome.UNLOADED
                        : (rangeLimited ? Outcome.LIMIT : Outcome.EXHAUSTED);
            }
            if (outcome == Outcome.LIMIT && work.limitReason.equals("none")) {
                work.limitReason = "PATH_DISTANCE";
            }
            // A finished search returns the route to the closest expanded label, aimed at the
            // target nearest that label and marked unreached; recovery returns null instead.
            return recover ? null : path(closest, targets.stream().min(
                    Comparator.comparingDouble(closest.node()::distanceTo)).orElseThrow(), false);
        } finally {
            // Reporting runs on every exit, parked slices included, but builds and logs the result
            // route only once the search is complete.
            if (work != null) {
                Work report = work;
                report.unloaded |= policy.encounteredUnloaded();
                boolean complete = outcome != Outcome.PENDING;
                report.trace.slice(System.nanoTime() - started, complete,
                        () -> "outcome=" + outcome
                        + " nodeLimitHit=" + (report.expanded >= EXTENDED_NODE_LIMIT)
                        + " limitReason=" + report.limitReason
                        + " " + report.diagnosticState());
                if (complete && report.closest != null) {
                    Path route = path(report.closest, report.closest.node().asBlockPos(),
                            outcome == Outcome.FOUND);
                    report.trace.log("RESULT_NODES", () -> {
                        ArrayList<BlockPos> sampled = new ArrayList<>();
                        for (int index = 0; index < route.getNodeCount(); index++) {
                            // Long routes are logged as their first 48 and last 16 nodes; for a
                            // 70-node route, indices 48 to 53 are left out.
                            if (index < 48 || index >= route.getNodeCount() - 16) {
                                sampled.add(route.getNodePos(index));
                            }
                        }
                        return "total=" + route.getNodeCount() + " first48_last16=" + sampled;
                    });
                    if (outcome != Outcome.FOUND && outcome != Outcome.RECOVERY) {
                        policy.diagnosticNeighborhood(report.trace, report.closest.node().asBlockPos());
                    }
                }
            }
            // Detaches the trace and releases the evaluator on every exit, pairing with the
            // prepare call at the start.
            policy.trace(null);
            evaluator.done();
        }
    }

    /**
     * Smallest straight-line distance from the node to any target; it is infinite for an empty
     * set, which search rules out before calling it.
     */
    private static double heuristic(Node node, Set<BlockPos> targets) {
        double best = Double.POSITIVE_INFINITY;
        for (BlockPos target : targets) {
            best = Math.min(best, node.distanceTo(target));
        }
        return best;
    }

    /**
     * Follows previous links from end back to the start, then reverses the list so the path runs
     * from start to end.
     */
    private static Path path(Label end, BlockPos target, boolean complete) {
        ArrayList<Node> nodes = new ArrayList<>();
        for (Label label = end; label != null; label = label.previous()) {
            nodes.add(label.node());
        }
        Collections.reverse(nodes);
        return new Path(nodes, target, complete);
    }
}
