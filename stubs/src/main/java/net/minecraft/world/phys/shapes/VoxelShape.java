// Stand-in for Minecraft 26.1's VoxelShape: a union of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public double max(Direction.Axis axis) {
        return boxes.stream().mapToDouble(box -> switch (axis) { case X -> box.maxX; case Y -> box.maxY; case Z -> box.maxZ; })
            .max().orElse(Double.NEGATIVE_INFINITY);
    }

    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(box -> box.move(dx, dy, dz)).toList()); }
}
