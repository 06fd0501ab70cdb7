// Stand-in for Minecraft 26.1's WorldBorder: a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double size = 59_999_968;

    public boolean isWithinBounds(AABB box) {
        return box.minX >= -size / 2 && box.maxX <= size / 2 && box.minZ >= -size / 2 && box.maxZ <= size / 2;
    }
}
