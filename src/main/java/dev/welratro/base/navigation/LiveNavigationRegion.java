package dev.welratro.base.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Search region without a box: blocks and fluids are read live from the level wherever the chunk
 * is loaded, and read as air and empty fluid elsewhere. A search resumed over many ticks can then
 * reach past the vanilla region's corners. No chunk is ever loaded by a read.
 */
public final class LiveNavigationRegion extends PathNavigationRegion {
    public LiveNavigationRegion(Level level, BlockPos centre) {
        super(level, centre, centre);
    }

    private boolean loaded(BlockPos pos) {
        return level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return loaded(pos) ? level.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return loaded(pos) ? level.getFluidState(pos) : Fluids.EMPTY.defaultFluidState();
    }
}
