// Stand-in for Minecraft 26.1's PathNavigationRegion: the level as a search sees it, read only
// between its two corners; outside them it is air.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PathNavigationRegion implements BlockGetter {
    protected final Level level;
    private final BlockPos from, to;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.level = level; this.from = from; this.to = to;
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        boolean inside = pos.getX() >= Math.min(from.getX(), to.getX()) && pos.getX() <= Math.max(from.getX(), to.getX())
            && pos.getY() >= Math.min(from.getY(), to.getY()) && pos.getY() <= Math.max(from.getY(), to.getY())
            && pos.getZ() >= Math.min(from.getZ(), to.getZ()) && pos.getZ() <= Math.max(from.getZ(), to.getZ());
        return inside ? level.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }
}
