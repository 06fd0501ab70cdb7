// Stand-in for Minecraft 26.1's Block: collision shape, fluid, burning, tags and item.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    final VoxelShape collision;
    final Fluid fluid;
    final boolean burning;
    final Set<TagKey<Block>> tags;
    private final Item item;
    /**
     * Each block has only this one state here, while the game gives a block with properties, such
     * as a door, one state per combination.
     */
    private final BlockState state = new BlockState(this);

    public Block(VoxelShape collision, Fluid fluid, boolean burning, Set<TagKey<Block>> tags) {
        this.collision = collision; this.fluid = fluid; this.burning = burning; this.tags = Set.copyOf(tags);
        // Air, fluids and fire have no item, as in the game.
        this.item = this instanceof AirBlock || fluid != Fluids.EMPTY || burning ? Items.AIR : new Item();
    }

    public BlockState defaultBlockState() { return state; }
    public Item asItem() { return item; }
    public boolean isBurning() { return burning; }
    public VoxelShape collisionShape() { return collision; }
    public Fluid fluid() { return fluid; }
    public boolean is(TagKey<Block> tag) { return tags.contains(tag); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }

    static final class AirBlock extends Block {
        AirBlock(VoxelShape collision) { super(collision, Fluids.EMPTY, false, Set.of()); }
    }
}
