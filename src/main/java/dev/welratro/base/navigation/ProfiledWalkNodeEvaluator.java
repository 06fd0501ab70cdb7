/*
 * Filters vanilla walk neighbours through the current TraversalPolicy and adds its per-position
 * cost to each accepted node. The policy is fetched in prepare and released in done, so everything
 * in between uses one policy for one search slice. Nodes are kept one per block position, and each
 * node's cost before policy cost is remembered, so re-fetching or re-accepting it never adds that
 * cost twice.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.Point;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/** Walk node evaluator that filters neighbours and adds route costs from the current TraversalPolicy, restoring original costs between searches. */
public final class ProfiledWalkNodeEvaluator extends WalkNodeEvaluator {
    private Supplier<TraversalPolicy> provider = () -> null;
    private TraversalPolicy policy; private Node startNode;
    private final Map<Node, Float> originalCosts = new IdentityHashMap<>();
    private final Map<BlockPos, Float> routeCosts = new HashMap<>();
    private final Map<BlockPos, Node> routeNodes = new HashMap<>();
    public void setPolicyProvider(Supplier<TraversalPolicy> provider) { this.provider = provider; }

    @Override public void prepare(PathNavigationRegion level, Mob mob) {
        // Without a policy, getNeighbors returns vanilla results unchanged.
        super.prepare(level, mob); policy = provider.get();
        if (policy != null) policy.beginSearchSlice();
        startNode = null;
        originalCosts.clear(); routeCosts.clear(); routeNodes.clear();
    }
    @Override public Node getStart() { startNode = super.getStart(); return startNode; }
    @Override protected Node getNode(int x, int y, int z) {
        // Keeps one node per position within a slice.
        Node node = routeNodes.computeIfAbsent(new BlockPos(x, y, z), ignored -> new Node(x, y, z));
        // With base cost 0 and policy cost 2, acceptance gives 2; fetching the node again restores
        // 0, so the next acceptance gives 2, not 4.
        Float original = originalCosts.remove(node); if (original != null) node.costMalus = original; return node;
    }
    @Override public int getNeighbors(Node[] output, Node origin) {
        int count = super.getNeighbors(output, origin); if (policy == null) return count;
        policy.traceCount("VANILLA_NEIGHBORS", count);
        if (count == 0) { policy.traceEdge(origin.asBlockPos(), "none"); policy.traceDeadEnd(origin.asBlockPos()); }
        int kept = 0;
        // The start node is measured from the mob's exact position rather than from its block.
        Point from = origin == startNode ? TraversalPolicy.point(mob.position()) : policy.feet(origin.asBlockPos());
        for (int i = 0; i < count; i++) {
            Node node = output[i]; BlockPos pos = node.asBlockPos();
            policy.traceEdge(origin.asBlockPos(), pos);
            // Accepted neighbours are compacted to the front of output, and their count is
            // returned.
            if (policy.canStand(pos) && policy.canTraverse(from, policy.feet(pos))) {
                policy.traceCount("ACCEPTED_NEIGHBORS", 1);
                if (node.y != origin.y) policy.traceCount(node.y < origin.y ? "ACCEPTED_DOWN_STEPS" : "ACCEPTED_UP_STEPS", 1);
                float base = originalCosts.getOrDefault(node, node.costMalus); originalCosts.put(node, base);
                // Policy cost is computed once per position and cached for the slice.
                node.costMalus = base + routeCosts.computeIfAbsent(pos, policy::cost); output[kept++] = node;
            } else policy.traceCount("CUSTOM_REJECTED_NEIGHBORS", 1);
        }
        return kept;
    }
    @Override public void done() {
        routeNodes.clear(); routeCosts.clear(); originalCosts.clear();
        if (policy != null) policy.endSearchSlice();
        policy = null; startNode = null; super.done();
    }
}
