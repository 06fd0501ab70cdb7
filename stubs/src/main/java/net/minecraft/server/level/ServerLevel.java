// Stand-in for Minecraft 26.1's ServerLevel: a level of the server, with its saved data and the
// particles it sends to each player.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** A particle as one player received it. */
    public record SentParticle(ParticleOptions options, Vec3 position, int count) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Override public ServerChunkCache getChunkSource() { return chunkSource; }

    /** Every level reads the overworld's clock. */
    @Override public long getOverworldClockTime() { return server.overworld().clockTime; }

    /** Sends to a player in this level within 32 blocks, or 512 when forced. */
    public boolean sendParticles(ServerPlayer player, ParticleOptions options, boolean overrideLimiter, boolean alwaysShow,
                                 double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = overrideLimiter ? 512 : 32;
        if (player.level() != this || player.distanceToSqr(x, y, z) > range * range) return false;
        player.sentParticles.add(new SentParticle(options, new Vec3(x, y, z), count));
        return true;
    }
}
