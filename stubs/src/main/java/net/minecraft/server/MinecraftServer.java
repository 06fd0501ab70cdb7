// Stand-in for Minecraft 26.1's MinecraftServer: an overworld and a nether in one world folder,
// the player list, the packet processor and the tick counter.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.PacketProcessor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final PacketProcessor packetProcessor = new PacketProcessor(Thread.currentThread());
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1").resolve("data")));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }
    public PacketProcessor packetProcessor() { return packetProcessor; }
    public int getTickCount() { return tickCount; }

    /** One server tick: queued packets, then every level. */
    public void tickServer() {
        tickCount++;
        packetProcessor.processQueuedPackets();
        levels.values().forEach(Level::tick);
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() { levels.values().forEach(level -> level.getDataStorage().saveAndJoin()); }
}
