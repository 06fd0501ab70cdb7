// Stand-in for Minecraft 26.1's Path: nodes followed one by one toward a target.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes); this.target = target; this.reached = reached;
    }

    public int getNodeCount() { return nodes.size(); }
    public Node getNode(int index) { return nodes.get(index); }
    public BlockPos getNodePos(int index) { return nodes.get(index).asBlockPos(); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public BlockPos getNextNodePos() { return getNodePos(nextNodeIndex); }
    public void advance() { nextNodeIndex++; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public boolean notStarted() { return nextNodeIndex <= 0; }
    public boolean canReach() { return reached; }
    public BlockPos getTarget() { return target; }

    /** Where the entity stands on the next node: the middle of its block, at the node's y. */
    public Vec3 getNextEntityPos(Entity entity) {
        Node node = nodes.get(nextNodeIndex);
        double offset = (int) (entity.getBbWidth() + 1.0F) * 0.5;
        return new Vec3(node.x + offset, node.y, node.z + offset);
    }
}
