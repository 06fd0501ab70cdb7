// Stand-in for Minecraft 26.1's ChunkAccess: a 16x16 column by chunk coordinates.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
    private final int x, z;

    protected ChunkAccess(int x, int z) { this.x = x; this.z = z; }

    public int x() { return x; }
    public int z() { return z; }
}
