// Stand-in for Minecraft 26.1's PathfindingContext: the blocks a search reads.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public class PathfindingContext {
    private final BlockGetter level;

    public PathfindingContext(BlockGetter level, Mob mob) { this.level = level; }

    public BlockGetter level() { return level; }
}
