// Stand-in for Minecraft 26.1's PathNavigation: creates paths in a region around the mob and has
// the mob follow them node by node, stopping when it is stuck.
package net.minecraft.world.entity.ai.navigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private static final int STUCK_CHECK_INTERVAL = 100, NODE_TIMEOUT = 200;
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected NodeEvaluator nodeEvaluator;
    protected double speedModifier;
    protected int tick;
    protected BlockPos timeoutCachedNode;
    protected long timeoutTimer;
    protected boolean hasDelayedRecomputation;
    private long lastTimeoutCheck;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.ZERO;
    private float requiredPathLength = 16.0F;
    private int reachRange;
    private final PathFinder pathFinder;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = createPathFinder((int) (requiredPathLength * 16));
    }

    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    /**
     * The path finder keeps the node limit it was built with, whereas Minecraft resizes it when
     * this is set.
     */
    public void setRequiredPathLength(float length) { requiredPathLength = length; }
    public void setCanFloat(boolean value) { nodeEvaluator.setCanFloat(value); }
    public Path getPath() { return path; }
    public boolean isDone() { return path == null || path.isDone(); }

    public Path createPath(BlockPos target, int accuracy) { return createPath(Set.of(target), accuracy); }
    public Path createPath(Set<BlockPos> targets, int accuracy) { return createPath(targets, 8, false, accuracy, requiredPathLength); }

    protected Path createPath(Set<BlockPos> targets, int radiusOffset, boolean above, int reachRange, float maxPathLength) {
        if (targets.isEmpty() || mob.getY() < level.getMinY()) return null;
        this.reachRange = reachRange;
        BlockPos from = above ? mob.blockPosition().above() : mob.blockPosition();
        int range = (int) (maxPathLength + radiusOffset);
        PathNavigationRegion region = new PathNavigationRegion(level, from.offset(-range, -range, -range), from.offset(range, range, range));
        return pathFinder.findPath(region, mob, targets, maxPathLength, reachRange, 1.0F);
    }

    public boolean moveTo(Path next, double speed) {
        if (next == null || next.getNodeCount() == 0) { path = null; return false; }
        path = next;
        speedModifier = speed;
        timeoutCachedNode = null;
        timeoutTimer = 0;
        lastStuckCheck = tick;
        lastStuckCheckPos = mob.position();
        return true;
    }

    public void tick() {
        tick++;
        if (hasDelayedRecomputation) recomputePath();
        if (isDone()) return;
        followThePath();
        if (isDone()) return;
        Vec3 next = path.getNextEntityPos(mob);
        mob.getMoveControl().setWantedPosition(next.x, WalkNodeEvaluator.getFloorLevel(level, BlockPos.containing(next)), next.z, speedModifier);
    }

    protected Vec3 getTempMobPos() { return mob.position(); }

    /** Advances past the next node once the mob stands on it. */
    protected void followThePath() {
        Vec3 position = getTempMobPos(), next = path.getNextEntityPos(mob);
        if (Math.abs(position.x - next.x) < 0.5 && Math.abs(position.z - next.z) < 0.5 && Math.abs(position.y - next.y) < 1.0) path.advance();
        doStuckDetection(position);
    }

    /** Stops when the mob moved under half a block in 100 ticks, or stayed 200 ticks on one node. */
    protected void doStuckDetection(Vec3 position) {
        if (tick - lastStuckCheck > STUCK_CHECK_INTERVAL) {
            if (position.distanceToSqr(lastStuckCheckPos) < 0.25) stop();
            lastStuckCheck = tick;
            lastStuckCheckPos = position;
        }
        if (path != null && !path.isDone()) {
            BlockPos next = path.getNextNodePos();
            long now = level.getGameTime();
            if (next.equals(timeoutCachedNode)) timeoutTimer += now - lastTimeoutCheck;
            else { timeoutCachedNode = next; timeoutTimer = 0; }
            lastTimeoutCheck = now;
            if (timeoutTimer > NODE_TIMEOUT) stop();
        }
    }

    public void stop() { path = null; }

    /**
     * Recomputes at once on every call, whereas Minecraft delays a repeat that comes within a
     * short interval.
     */
    public void recomputePath() {
        hasDelayedRecomputation = false;
        if (path != null) path = createPath(path.getTarget(), reachRange);
    }

    public boolean canCutCorner(PathType type) { return type != PathType.DANGER_FIRE && type != PathType.DAMAGE_FIRE; }

    protected boolean canMoveDirectly(Vec3 from, Vec3 to) { return false; }
}
