// Stand-in for Minecraft 26.1's ServerChunkCache.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    ServerChunkCache(ServerLevel level) { super(level); }
}
