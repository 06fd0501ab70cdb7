// Stand-in for Minecraft 26.1's GroundPathNavigation: navigation over a WalkNodeEvaluator.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    @Override protected PathFinder createPathFinder(int maxVisitedNodes) {
        nodeEvaluator = new WalkNodeEvaluator();
        nodeEvaluator.setCanPassDoors(true);
        return new PathFinder(nodeEvaluator, maxVisitedNodes);
    }

    /** The stand-in's search ends at the targets it is given, below a surface or not. */
    public void setCanPathToTargetsBelowSurface(boolean value) {}
    public void setCanOpenDoors(boolean value) { nodeEvaluator.setCanOpenDoors(value); }
}
