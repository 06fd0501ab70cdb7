// Stand-in for Minecraft 26.1's Level: a block store over loaded chunks, time, weather, a build
// height, a world border and the entities that tick in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final WorldBorder border = new WorldBorder();
    private final ChunkSource chunkSource = new ChunkSource(this);
    protected long gameTime, clockTime;
    private boolean raining, thundering;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public long getOverworldClockTime() { return clockTime; }
    public void setClockTime(long time) { clockTime = time; }
    public ChunkSource getChunkSource() { return chunkSource; }
    public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return border; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public void setWeather(boolean rain, boolean thunder) { raining = rain; thundering = thunder; }
    /**
     * Every dimension, the Nether too, gets these heights here, whereas Minecraft reads them from
     * the dimension type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }

    protected static long chunkKey(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }
    public LevelChunk chunkAt(int chunkX, int chunkZ) { return chunks.get(chunkKey(chunkX, chunkZ)); }
    public LevelChunk loadChunk(int chunkX, int chunkZ) { return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), key -> new LevelChunk(this, chunkX, chunkZ)); }
    public LevelChunk unloadChunk(int chunkX, int chunkZ) { return chunks.remove(chunkKey(chunkX, chunkZ)); }

    /** Blocks in unloaded chunks and outside the build height read as air. */
    @Override public BlockState getBlockState(BlockPos pos) {
        // Minecraft gives void air above and below the build height and loads a missing chunk.
        if (isOutsideBuildHeight(pos) || chunkAt(pos.getX() >> 4, pos.getZ() >> 4) == null) return Blocks.AIR.defaultBlockState();
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Always returns true, even for an unchanged state, where Minecraft can return false.
        if (state.isAir()) blocks.remove(pos.immutable()); else blocks.put(pos.immutable(), state);
        return true;
    }

    public void addFreshEntity(Entity entity) { entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> entities() { return List.copyOf(entities); }

    /** Advances the level's time by one tick and ticks every entity in it. */
    public void tick() {
        gameTime++;
        clockTime++;
        entities().forEach(Entity::tick);
    }
}
