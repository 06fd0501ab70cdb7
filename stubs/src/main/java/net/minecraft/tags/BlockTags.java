// Stand-in for Minecraft 26.1's block tags (the one the mod reads).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MOB_INTERACTABLE_DOORS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mob_interactable_doors"));

    private BlockTags() {}
}
