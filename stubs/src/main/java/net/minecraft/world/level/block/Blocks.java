// Stand-in for Minecraft 26.1's Blocks: a handful of blocks with full, half or no collision.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = register("air", new Block.AirBlock(Shapes.empty()));
    public static final Block STONE = register("stone", solid());
    public static final Block GRASS_BLOCK = register("grass_block", solid());
    public static final Block COBBLESTONE = register("cobblestone", solid());
    public static final Block OAK_PLANKS = register("oak_planks", solid());
    public static final Block GRAVEL = register("gravel", solid());
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", new Block(Shapes.box(0, 0, 0, 1, 0.5, 1), Fluids.EMPTY, false, Set.of()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Shapes.empty(), Fluids.EMPTY, false, Set.of()));
    public static final Block WATER = register("water", new Block(Shapes.empty(), Fluids.WATER, false, Set.of()));
    public static final Block LAVA = register("lava", new Block(Shapes.empty(), Fluids.LAVA, false, Set.of()));
    public static final Block FIRE = register("fire", new Block(Shapes.empty(), Fluids.EMPTY, true, Set.of()));
    /**
     * It collides as a full block here, whereas a real closed door is a thin panel.
     */
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Set.of(BlockTags.MOB_INTERACTABLE_DOORS)));

    private Blocks() {}

    private static Block solid() { return new Block(Shapes.block(), Fluids.EMPTY, false, Set.of()); }

    private static Block register(String path, Block block) { return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), block); }

    /** Loads the block list into the registry. */
    public static void bootstrap() {}
}
