// Stand-in for Minecraft 26.1's built-in registries (blocks only).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    static { Blocks.bootstrap(); }

    private BuiltInRegistries() {}
}
