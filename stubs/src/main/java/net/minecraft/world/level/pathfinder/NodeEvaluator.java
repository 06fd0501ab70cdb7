// Stand-in for Minecraft 26.1's NodeEvaluator: gives a search its start node and each node's
// neighbours, one node object per position within a search.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;

public abstract class NodeEvaluator {
    protected PathNavigationRegion currentContext;
    protected Mob mob;
    protected boolean canPassDoors, canOpenDoors, canFloat;
    private final Map<BlockPos, Node> nodes = new HashMap<>();

    public void prepare(PathNavigationRegion level, Mob mob) {
        this.currentContext = level;
        this.mob = mob;
        nodes.clear();
    }

    public void done() {
        currentContext = null;
        mob = null;
    }

    protected Node getNode(int x, int y, int z) { return nodes.computeIfAbsent(new BlockPos(x, y, z), pos -> new Node(x, y, z)); }

    public abstract Node getStart();

    public abstract int getNeighbors(Node[] output, Node origin);

    public void setCanPassDoors(boolean value) { canPassDoors = value; }
    public void setCanOpenDoors(boolean value) { canOpenDoors = value; }
    public void setCanFloat(boolean value) { canFloat = value; }

    /**
     * Minecraft also counts magma blocks, lit campfires and lava cauldrons as burning.
     */
    public static boolean isBurningBlock(BlockState state) { return state.getBlock().isBurning() || state.getFluidState().is(FluidTags.LAVA); }
}
