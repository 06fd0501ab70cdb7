// Stand-in for Minecraft 26.1's PathfindingContext: the blocks a search reads and its mob.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public class PathfindingContext {
    private final BlockGetter level;
    private final Mob mob;

    public PathfindingContext(BlockGetter level, Mob mob) { this.level = level; this.mob = mob; }

    public BlockGetter level() { return level; }
}
