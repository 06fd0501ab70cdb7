// Stand-in for Fabric API's ServerChunkEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(all -> (level, chunk, generated) -> all.forEach(l -> l.onChunkLoad(level, chunk, generated)));
    /**
     * Fabric API also has a chunk level type change event.
     */
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>(all -> (level, chunk) -> all.forEach(l -> l.onChunkUnload(level, chunk)));

    private ServerChunkEvents() {}

    public interface Load { void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean generated); }
    public interface Unload { void onChunkUnload(ServerLevel level, LevelChunk chunk); }
}
