// Stand-in for Minecraft 26.1's DoorBlock: a closed door with a full collision box.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

public class DoorBlock extends Block {
    public DoorBlock(Set<TagKey<Block>> tags) { super(Shapes.block(), Fluids.EMPTY, false, tags); }
}
