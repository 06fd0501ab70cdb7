// Stand-in for Minecraft 26.1's Shapes: shape constructors and the overlap test.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) { return create(new AABB(x0, y0, z0, x1, y1, z1)); }
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }

    /**
     * The op is ignored, and any overlapping pair of boxes gives true, which matches Minecraft
     * only for AND.
     */
    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        return first.boxes.stream().anyMatch(a -> second.boxes.stream().anyMatch(a::intersects));
    }
}
