// Stand-in for Minecraft 26.1's PathFinder: a plain best-first (A*) search over the evaluator's
// neighbours. Without a route it gives a partial path to the node nearest a target.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

public class PathFinder {
    private record Step(Node node, Step previous, double cost, double distance, double estimate) {}

    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    public Path findPath(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange, int accuracy, float searchDepthMultiplier) {
        nodeEvaluator.prepare(region, mob);
        try {
            Node start = nodeEvaluator.getStart();
            if (start == null || targets.isEmpty()) return null;
            PriorityQueue<Step> open = new PriorityQueue<>(Comparator.comparingDouble(Step::estimate));
            Map<BlockPos, Double> best = new HashMap<>();
            Step first = new Step(start, null, 0, 0, nearest(start, targets)), closest = first;
            open.add(first);
            best.put(start.asBlockPos(), 0.0);
            Node[] neighbours = new Node[32];
            // Each cheaper route to a block adds a new step and leaves the older one queued, so a
            // block can be expanded more than once and every pop counts toward the visit limit;
            // Minecraft's search instead updates a queued node's cost in place.
            for (int visited = 0; !open.isEmpty() && visited < maxVisitedNodes * searchDepthMultiplier; visited++) {
                Step current = open.remove();
                for (BlockPos target : targets)
                    if (current.node().distanceManhattan(target) <= accuracy) return path(current, target, true);
                if (nearest(current.node(), targets) < nearest(closest.node(), targets)) closest = current;
                int count = nodeEvaluator.getNeighbors(neighbours, current.node());
                for (int i = 0; i < count; i++) {
                    Node next = neighbours[i];
                    double step = current.node().distanceTo(next), distance = current.distance() + step;
                    double cost = current.cost() + step + Math.max(0, next.costMalus);
                    if (distance > maxRange || cost >= best.getOrDefault(next.asBlockPos(), Double.POSITIVE_INFINITY)) continue;
                    best.put(next.asBlockPos(), cost);
                    open.add(new Step(next, current, cost, distance, cost + nearest(next, targets)));
                }
            }
            Node end = closest.node();
            return path(closest, targets.stream().min(Comparator.comparingDouble(end::distanceTo)).orElseThrow(), false);
        } finally {
            nodeEvaluator.done();
        }
    }

    private static double nearest(Node node, Set<BlockPos> targets) {
        return targets.stream().mapToDouble(node::distanceTo).min().orElse(Double.POSITIVE_INFINITY);
    }

    private static Path path(Step end, BlockPos target, boolean reached) {
        List<Node> nodes = new ArrayList<>();
        for (Step step = end; step != null; step = step.previous()) nodes.add(step.node());
        Collections.reverse(nodes);
        return new Path(nodes, target, reached);
    }
}
