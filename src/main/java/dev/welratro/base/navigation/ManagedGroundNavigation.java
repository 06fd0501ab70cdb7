/*
 * Ground navigation in which each path search and path switch passes gates before it reaches
 * vanilla code. When controller-owned, only calls made through the controller methods are served,
 * and others are refused with a throttled diagnostic. Each search also needs a per-tick slot from
 * the shared PathBudget. The evaluator and SurfacePathFinder built in createPathFinder read the
 * current policy through suppliers, so setPolicy applies from the next search slice. Paths are
 * checked edge by edge before moveTo, the next step is rechecked every tick, and corner cutting
 * and direct moves are off, so the mob walks node to node.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.Point;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

/** Ground navigation whose searches are gated by a PathBudget and whose paths are checked against a TraversalPolicy. */
public final class ManagedGroundNavigation extends GroundPathNavigation {
    /**
     * Caps both the required path length and any requested search length.
     */
    public static final int MAX_PATH_LENGTH = 1_024;
    private final PathBudget budget;
    private TraversalPolicy policy;
    private SurfacePathFinder surfaceFinder;

    private boolean controllerOwned;
    /**
     * Counts nested controller calls; while it is above zero, requests count as the controller's
     * own.
     */
    private int controllerRequestDepth;
    private long nextForeignRequestLog;
    private boolean budgetDenied;

    public void setControllerOwned(boolean value) {
        controllerOwned = value;
    }

    /**
     * The counter is raised only for the call and restored in finally, so an exception cannot
     * leave later foreign requests accepted.
     */
    public Path createControllerPath(Set<BlockPos> targets, int accuracy) {
        controllerRequestDepth++;
        try {
            return createPath(targets, accuracy);
        } finally {
            controllerRequestDepth--;
        }
    }

    public boolean moveControllerPath(Path next, double speed) {
        controllerRequestDepth++;
        try {
            return moveTo(next, speed);
        } finally {
            controllerRequestDepth--;
        }
    }

    private boolean acceptsRequest(String operation) {
        if (!controllerOwned || controllerRequestDepth > 0) return true;
        // Logs at most once every five seconds per instance; the message, with up to eight caller
        // frames after the first three, is handed over as a supplier.
        if (System.nanoTime() >= nextForeignRequestLog) {
            nextForeignRequestLog = System.nanoTime() + 5_000_000_000L;
            RouteDiagnostics.event(mob, "BACKGROUND_NAVIGATION_IGNORED",
                    () -> "operation=" + operation + " pendingPreserved=" + searchPending()
                            + " examined=" + examinedPositions() + " caller="
                            + StackWalker.getInstance().walk(frames -> frames.skip(3).limit(8)
                                    .map(Object::toString).toList()));
        }
        return false;
    }

    public boolean searchLimited() {
        return surfaceFinder != null
                && surfaceFinder.outcome() == SurfacePathFinder.Outcome.LIMIT;
    }

    /**
     * Game tick whose budget slot is already held, so a second requestSearchSlot in that tick
     * spends nothing; createPath consumes the reservation.
     */
    private long reservedTick = Long.MIN_VALUE;

    public boolean requestSearchSlot() {
        long now = level.getGameTime();
        if (reservedTick == now) return true;
        // Only a granted acquire records the tick; a denial sets budgetDenied and leaves
        // reservedTick as it was.
        budgetDenied = !budget.acquire(mob.getUUID(), now);
        if (!budgetDenied) reservedTick = now;
        return !budgetDenied;
    }

    public ManagedGroundNavigation(Mob mob, ServerLevel level, PathBudget budget) {
        this(mob, level, budget, TraversalCapabilities.doorOpeningGround());
    }

    public ManagedGroundNavigation(Mob mob, ServerLevel level, PathBudget budget,
                                   TraversalCapabilities capabilities) {
        super(mob, level);
        this.budget = budget;
        ((ProfiledWalkNodeEvaluator) nodeEvaluator).setPolicyProvider(() -> policy);
        nodeEvaluator.setCanOpenDoors(capabilities.opensDoors());
        nodeEvaluator.setCanPassDoors(capabilities.passesDoors());
        setCanPathToTargetsBelowSurface(true);
        setRequiredPathLength(MAX_PATH_LENGTH);
        setCanFloat(capabilities.floats());
    }

    @Override
    protected PathFinder createPathFinder(int maxNodes) {
        // Runs from the superclass constructor before budget is assigned, so it touches only the
        // evaluator and finder.
        this.nodeEvaluator = new ProfiledWalkNodeEvaluator();
        this.surfaceFinder = new SurfacePathFinder((ProfiledWalkNodeEvaluator) nodeEvaluator, () -> policy);
        return surfaceFinder;
    }

    public void setPolicy(TraversalPolicy value) {
        // A mid-path policy swap carries the surface mode over: RECOVERY always, and
        // EMERGENCY_CROSSING only if the new policy permits it, since && binds tighter than ||.
        // Nothing is carried when either policy is null or no unfinished path exists.
        if (policy != null && value != null && path != null && !path.isDone()) {
            TraversalPolicy.SurfaceMode mode = policy.surfaceMode();
            if (mode == TraversalPolicy.SurfaceMode.RECOVERY
                    || mode == TraversalPolicy.SurfaceMode.EMERGENCY_CROSSING
                    && value.permitsEmergencyCrossing()) value.surfaceMode(mode);
        }
        this.policy = value;
    }

    public TraversalPolicy policy() { return policy; }

    public boolean searchPending() {
        return surfaceFinder != null
                && surfaceFinder.outcome() == SurfacePathFinder.Outcome.PENDING;
    }

    public int examinedPositions() {
        return surfaceFinder == null ? 0 : surfaceFinder.examinedPositions();
    }

    /**
     * An unfinished path reports FOUND or NO_ROUTE by reachability; otherwise the finder's partial
     * path is shown as WAITING, and that may be only the mob's position.
     */
    public RoutePreview liveRoute() {
        if (path != null && !path.isDone()) return describe(path, path.canReach()
                ? RoutePreview.Status.FOUND : RoutePreview.Status.NO_ROUTE);
        return describe(surfaceFinder == null ? null : surfaceFinder.partialPath(),
                RoutePreview.Status.WAITING);
    }

    /**
     * The first point is always the mob's position. Node points start at the next node index but
     * never below 1, so node 0 is never shown, and no nodes are added without a policy.
     */
    public RoutePreview describe(Path route, RoutePreview.Status status) {
        ArrayList<Point> points = new ArrayList<>();
        points.add(TraversalPolicy.point(mob.position()));
        if (route != null && policy != null) {
            for (int i = Math.max(1, route.getNextNodeIndex()); i < route.getNodeCount(); i++)
                points.add(policy.feet(route.getNodePos(i)));
        }
        return new RoutePreview(status, points);
    }

    public boolean searchCanContinue() {
        return surfaceFinder != null
                && surfaceFinder.outcome() == SurfacePathFinder.Outcome.RECOVERY;
    }

    public boolean budgetDenied() {
        return budgetDenied;
    }

    @Override
    public void stop() {
        if (path != null && !path.isDone()) RouteDiagnostics.event(mob, "MOVEMENT_STOP", () ->
                "nextIndex=" + path.getNextNodeIndex()
                        + " next=" + path.getNextNodePos()
                        + " totalNodes=" + path.getNodeCount()
                        + " onGround=" + mob.onGround());
        super.stop();
        // Drops queued work and the running search, and forgets the reserved slot and the last
        // denial so that the next search starts fresh.
        if (budget != null) budget.cancel(mob.getUUID());
        if (surfaceFinder != null) surfaceFinder.cancel();
        reservedTick = Long.MIN_VALUE;
        budgetDenied = false;
        hasDelayedRecomputation = false;
    }

    @Override
    public void recomputePath() {
        // Recompute only without a policy or in danger; otherwise drop the delayed recomputation.
        if (policy == null || policy.danger()) super.recomputePath();
        else hasDelayedRecomputation = false;
    }

    @Override
    protected Path createPath(Set<BlockPos> targets, int radiusOffset, boolean above,
                              int reachRange, float maxPathLength) {
        // The ownership gate comes first, so refused foreign requests never spend a budget slot;
        // null means no path.
        if (!acceptsRequest("createPath")) return null;
        if (!requestSearchSlot()) return null;
        // A reservation covers exactly one search; the next search must acquire again.
        reservedTick = Long.MIN_VALUE;
        long started = System.nanoTime();
        // Timing is reported even when the search throws, and PathBudget ignores it while one of
        // its own queued jobs runs. A requested length of 2048 is searched as 1024.
        try {
            return super.createPath(targets, radiusOffset, above, reachRange,
                    Math.min(MAX_PATH_LENGTH, maxPathLength));
        } finally { budget.completed(System.nanoTime() - started); }
    }

    @Override
    public boolean moveTo(Path next, double speed) {
        if (!acceptsRequest("moveTo")) return false;
        // Validation runs before the start node is skipped, so it sees the path from the mob's own
        // position.
        if (!canFollow(next)) {
            RouteDiagnostics.event(mob, "PATH_VALIDATION_REJECTED",
                    () -> "nodes=" + (next == null ? 0 : next.getNodeCount())
                            + " reason=" + (policy == null ? "missing_policy"
                            : policy.lastRejection()));
            return false;
        }
        // Skip the start node of a fresh path; the edge from the mob's position was validated above.
        if (next != null && policy != null && next.notStarted()
                && next.getNodeCount() > 1) {
            next.advance();
        }
        boolean accepted = super.moveTo(next, speed);
        RouteDiagnostics.event(mob, "MOVE_TO", () -> "accepted=" + accepted
                + " speed=" + speed
                + " nodes=" + next.getNodeCount()
                + " target=" + next.getTarget());
        return accepted;
    }

    /**
     * A single-node path is checked from the mob's position to that node. Longer paths check every
     * edge, except that an unstarted path's first edge starts at the mob rather than node 0: nodes
     * n0, n1, n2 test mob to n1, then n1 to n2. An empty path fails through the final count check.
     */
    public boolean canFollow(Path next) {
        if (next == null || policy == null) return false;
        if (next.getNodeCount() == 1) return policy.canTraverse(
                TraversalPolicy.point(mob.position()), policy.feet(next.getNodePos(0)));
        for (int i = 1; i < next.getNodeCount(); i++) {
            Point from = i == 1 && next.notStarted()
                    ? TraversalPolicy.point(mob.position())
                    : policy.feet(next.getNodePos(i - 1));
            if (!policy.canTraverse(from, policy.feet(next.getNodePos(i)))) {
                int index = i;
                RouteDiagnostics.event(mob, "INVALID_PATH_EDGE", () -> "index=" + index
                        + " fromNode=" + next.getNodePos(index - 1)
                        + " toNode=" + next.getNodePos(index)
                        + " reason=" + policy.lastRejection());
                return false;
            }
        }
        return next.getNodeCount() > 0;
    }

    @Override
    public void tick() {
        // Rechecks the step to the next node every tick against the live position, so world
        // changes made after the search can still halt movement.
        if (path != null && !path.isDone() && policy != null) {
            Vec3 target = path.getNextEntityPos(mob);
            Point to = policy.feet(BlockPos.containing(target));
            // Standing above the floor of the current block (e.g. on a step edge) counts as not grounded.
            boolean onStepEdge = mob.getY() > policy.feet(mob.blockPosition()).y() + 0.05;
            // Being airborne or standing on a step edge is passed to the policy as a single flag.
            if (!policy.canFollowPath(TraversalPolicy.point(mob.position()), to,
                    !mob.onGround() || onStepEdge)) {
                RouteDiagnostics.event(mob, "LIVE_STEP_REJECTED", () -> "nextFeet=" + to
                        + " nextNode=" + path.getNextNodePos()
                        + " index=" + path.getNextNodeIndex()
                        + " onGround=" + mob.onGround()
                        + " stepEdge=" + onStepEdge
                        + " velocity=" + mob.getDeltaMovement()
                        + " reason=" + policy.lastRejection());
                stop();
                // Besides dropping the path, the move control is told to wait and speed is zeroed
                // so the mob halts where it stands.
                mob.getMoveControl().setWait();
                mob.setSpeed(0.0F);
                return;
            }
        }
        super.tick();
    }

    @Override
    protected void followThePath() {
        Vec3 position = getTempMobPos();
        Vec3 target = path.getNextEntityPos(mob);
        // Height is compared with the policy's standing height for the next node rather than the
        // entity target y, which is used only without a policy.
        double floorY = policy == null ? target.y : policy.feet(path.getNextNodePos()).y();
        // Reached means within 0.35 on each horizontal axis and 0.75 vertically: a mob at x 10.7
        // with target x 10.5 passes on x.
        boolean reached = Math.abs(position.x - target.x) < 0.35
                && Math.abs(position.z - target.z) < 0.35
                && Math.abs(position.y - floorY) < 0.75;
        if (reached) {
            // Advances at most one node per tick.
            path.advance();
        }
        doStuckDetection(position);
    }

    @Override
    protected void doStuckDetection(Vec3 position) {
        // Restart the stuck timer whenever the next node differs from the cached one.
        if (path != null && !path.isDone() && !path.getNextNodePos().equals(timeoutCachedNode))
            timeoutTimer = 0;
        // Remembered so that a path ended inside vanilla stuck detection can be logged.
        boolean moving = path != null && !path.isDone();
        super.doStuckDetection(position);
        if (moving && (path == null || path.isDone())) RouteDiagnostics.event(mob,
                "VANILLA_STUCK_STOP", () -> "timeoutTimer=" + timeoutTimer
                        + " node=" + timeoutCachedNode);
    }

    /**
     * Together with canMoveDirectly, makes the mob visit every node instead of skipping ahead.
     */
    @Override public boolean canCutCorner(PathType type) { return false; }
    @Override protected boolean canMoveDirectly(Vec3 from, Vec3 to) { return false; }
}
