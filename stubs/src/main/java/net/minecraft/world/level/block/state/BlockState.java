// Stand-in for Minecraft 26.1's BlockState: one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    /**
     * The level and position are ignored, and every block has one fixed shape.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.collisionShape(); }
    public FluidState getFluidState() { return block.fluid().defaultFluidState(); }
    public boolean is(TagKey<Block> tag) { return block.is(tag); }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == net.minecraft.world.level.block.Blocks.AIR; }
    @Override public String toString() { return block.toString(); }
}
