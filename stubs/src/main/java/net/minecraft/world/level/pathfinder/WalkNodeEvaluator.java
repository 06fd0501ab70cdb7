// Stand-in for Minecraft 26.1's WalkNodeEvaluator: the start node at the mob's feet; neighbours in
// the four horizontal directions, level, one block up or up to three down, where the floor has
// collision and the body fits.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WalkNodeEvaluator extends NodeEvaluator {
    @Override public Node getStart() {
        BlockPos feet = mob.blockPosition();
        return typed(getNode(feet.getX(), feet.getY(), feet.getZ()));
    }

    @Override public int getNeighbors(Node[] output, Node origin) {
        int count = 0;
        boolean headroom = bodyFits(origin.x, origin.y + 1, origin.z);
        // Only the four horizontal directions are tried, with a fixed climb of one block and a
        // fixed drop of three, whereas Minecraft's evaluator also tries diagonals and takes step
        // height and fall distance from the mob.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            int x = origin.x + direction.getStepX(), z = origin.z + direction.getStepZ();
            Node node = null;
            if (bodyFits(x, origin.y, z)) {
                // Level, else the first floor up to three blocks down.
                for (int y = origin.y; y >= origin.y - 3 && node == null; y--) {
                    if (!bodyFits(x, y, z)) break;
                    if (hasFloor(x, y, z)) node = getNode(x, y, z);
                }
            } else if (headroom && hasFloor(x, origin.y + 1, z) && bodyFits(x, origin.y + 1, z)) node = getNode(x, origin.y + 1, z);
            if (node != null && typed(node).type.getMalus() >= 0 && count < output.length) output[count++] = node;
        }
        return count;
    }

    private Node typed(Node node) {
        node.type = getPathTypeStatic(new PathfindingContext(currentContext, mob), new BlockPos.MutableBlockPos(node.x, node.y, node.z));
        if (node.type == PathType.DOOR_WOOD_CLOSED && canOpenDoors) node.type = PathType.WALKABLE_DOOR;
        // The malus comes straight from the path type, whereas Minecraft asks the mob for it, so
        // malus values set on a mob change nothing here.
        node.costMalus = node.type.getMalus();
        return node;
    }

    private boolean hasFloor(int x, int y, int z) {
        BlockPos below = new BlockPos(x, y - 1, z);
        return !currentContext.getBlockState(below).getCollisionShape(currentContext, below).isEmpty();
    }

    private boolean bodyFits(int x, int y, int z) {
        for (int dy = 0; dy < Math.ceil(mob.getBbHeight()); dy++) {
            BlockPos pos = new BlockPos(x, y + dy, z);
            BlockState state = currentContext.getBlockState(pos);
            boolean door = state.getBlock() instanceof DoorBlock && (canOpenDoors || canPassDoors);
            if (!door && !state.getCollisionShape(currentContext, pos).isEmpty()) return false;
        }
        return true;
    }

    /** The top of the collision shape below the position, or the position's own y over nothing. */
    public static double getFloorLevel(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        VoxelShape shape = level.getBlockState(below).getCollisionShape(level, below);
        return below.getY() + (shape.isEmpty() ? 0.0 : shape.max(Direction.Axis.Y));
    }

    public static PathType getPathTypeStatic(PathfindingContext context, BlockPos.MutableBlockPos pos) {
        BlockGetter level = context.level();
        PathType own = typeOf(level.getBlockState(pos), level, pos);
        if (own != PathType.OPEN) return own;
        PathType below = typeOf(level.getBlockState(pos.below()), level, pos.below());
        if (below == PathType.DAMAGE_FIRE || below == PathType.LAVA) return PathType.DAMAGE_FIRE;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            if (isBurningBlock(level.getBlockState(pos.offset(dx, 0, dz)))) return PathType.DANGER_FIRE;
        }
        return below == PathType.BLOCKED || below == PathType.DOOR_WOOD_CLOSED ? PathType.WALKABLE : PathType.OPEN;
    }

    private static PathType typeOf(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.getBlock().isBurning()) return PathType.DAMAGE_FIRE;
        if (state.getFluidState().is(FluidTags.LAVA)) return PathType.LAVA;
        if (state.getFluidState().is(FluidTags.WATER)) return PathType.WATER;
        // Every door counts as a closed wooden door here, open or shut, wood or iron, while
        // Minecraft tells open, wooden and iron doors apart.
        if (state.getBlock() instanceof DoorBlock) return PathType.DOOR_WOOD_CLOSED;
        return state.getCollisionShape(level, pos).isEmpty() ? PathType.OPEN : PathType.BLOCKED;
    }
}
