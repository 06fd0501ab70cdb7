// Stand-in for Minecraft 26.1's ChunkSource: looks up loaded chunks without loading any.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return level.chunkAt(chunkX, chunkZ); }
}
