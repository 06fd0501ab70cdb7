// Stand-in for Minecraft 26.1's path Node: a block position with its path type and cost malus.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x, y, z;
    public float costMalus;
    public boolean closed;
    public PathType type = PathType.BLOCKED;

    public Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public BlockPos asBlockPos() { return new BlockPos(x, y, z); }

    public float distanceTo(Node other) { return distance(other.x, other.y, other.z); }
    public float distanceTo(BlockPos pos) { return distance(pos.getX(), pos.getY(), pos.getZ()); }
    public float distanceManhattan(BlockPos pos) { return Math.abs(pos.getX() - x) + Math.abs(pos.getY() - y) + Math.abs(pos.getZ() - z); }

    private float distance(int ox, int oy, int oz) {
        float dx = ox - x, dy = oy - y, dz = oz - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override public String toString() { return "Node{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
