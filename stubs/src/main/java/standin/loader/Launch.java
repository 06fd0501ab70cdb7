// Loader stand-in: the start. Boots the mod as Fabric or NeoForge would, starts the client and an
// integrated server with a small flat overworld and one player, runs ticks firing the loader's
// events, draws the HUD each tick, presses the mod's keys, then disconnects and stops the server.
package standin.loader;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Runs both loaders' events from one loop on one thread, with the server tick, then the client
 * tick, then a HUD frame, while the game runs its integrated server on a thread of its own. The
 * server starting and stopping events that both loaders fire before started and stopped are never
 * posted here, so the mod only ever sees started and stopped.
 */
public final class Launch {
    private final boolean fabric;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    private final RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent();
    private final RegisterColorHandlersEvent.ColorResolvers resolvers = new RegisterColorHandlersEvent.ColorResolvers();
    private final Minecraft client = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;
    private GuiGraphicsExtractor frame;

    public Launch(String loader) {
        if (!loader.equals("fabric") && !loader.equals("neoforge")) throw new IllegalArgumentException("Start with fabric or neoforge");
        fabric = loader.equals("fabric");
    }

    public static void main(String[] args) throws Exception {
        Launch launch = new Launch(args.length > 0 ? args[0] : "fabric");
        launch.boot();
        launch.startServer(Path.of("world"));
        for (int tick = 1; tick <= 40; tick++) {
            if (tick == 10 || tick == 30) launch.pressKeys();
            launch.tick();
        }
        launch.stop();
    }

    /** Runs the mod's entrypoints, starts the client and, on NeoForge, posts the registration events. */
    public void boot() throws Exception {
        if (fabric) {
            List<JsonObject> mods = new ArrayList<>();
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json")))
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { mods.add(JsonParser.parseReader(reader).getAsJsonObject()); }
            for (String entrypoint : entrypoints(mods, "main")) ((ModInitializer) construct(entrypoint)).onInitialize();
            for (String entrypoint : entrypoints(mods, "client")) ((ClientModInitializer) construct(entrypoint)).onInitializeClient();
            client.start();
            return;
        }
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { toml = new TomlParser().parse(reader); }
            Path root = Path.of(url.toURI()).getParent().getParent();
            for (Config mod : toml.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                // Only a constructor taking exactly an event bus and a mod container is looked up;
                // FML also accepts mod constructors with other parameter kinds, such as the Dist,
                // in any order.
                Class.forName(modClass(root, modId)).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
            }
        }
        client.start();
        if (FMLEnvironment.getDist().isClient()) {
            for (Event event : List.of(keys, layers, new RegisterColorHandlersEvent.Block(client.getBlockColors()), resolvers)) modBus.post(event);
        }
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> classes = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonElement listed = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints").get(kind) : null;
            // Each entry is read as a plain string, so an object entry naming a language adapter
            // and a value, which Fabric accepts, makes getAsString throw here.
            if (listed != null) listed.getAsJsonArray().forEach(entry -> classes.add(entry.getAsString()));
        }
        return classes;
    }

    private static Object construct(String name) throws Exception { return Class.forName(name).getConstructor().newInstance(); }

    /** FML's part: the class annotated @Mod with this id, read without loading any class. */
    private static String modClass(Path root, String modId) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                try (InputStream stream = Files.newInputStream(file)) { new ClassReader(stream).accept(node, ClassReader.SKIP_CODE); }
                if (node.visibleAnnotations != null) for (AnnotationNode annotation : node.visibleAnnotations)
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1))) return node.name.replace('/', '.');
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    /** Starts the integrated server on a flat overworld and joins it with one player. */
    public void startServer(Path world) {
        server = new MinecraftServer(world);
        ServerLevel overworld = server.overworld();
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            LevelChunk chunk = overworld.loadChunk(x, z);
            for (BlockPos pos : BlockPos.betweenClosed(x * 16, 63, z * 16, x * 16 + 15, 63, z * 16 + 15)) overworld.setBlockAndUpdate(pos, Blocks.GRASS_BLOCK.defaultBlockState());
            if (fabric) ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(overworld, chunk, true);
            else NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, overworld));
        }
        // The Fabric callback gets null as its command build context, where Fabric passes a
        // context built from the server's registries.
        if (fabric) CommandRegistrationCallback.EVENT.invoker().register(new CommandDispatcher<>(), null, Commands.CommandSelection.INTEGRATED);
        else NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>()));
        if (fabric) ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        else NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = new ServerPlayer(server, overworld);
        player.setPos(0.5, 64, 0.5);
        player.setOnGround(true);
        server.getPlayerList().placeNewPlayer(player);
        if (fabric) ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, server);
        else NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        client.connect(player);
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    /** The HUD frame drawn on the last tick. */
    public GuiGraphicsExtractor frame() { return frame; }

    /** One game tick: the server's, then the client's, then a HUD frame. */
    public void tick() {
        server.tickServer();
        if (fabric) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        else NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        if (client.level != null) client.level.setClockTime(server.overworld().getOverworldClockTime());
        if (fabric) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        else NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        frame = new GuiGraphicsExtractor(320, 240);
        if (fabric) HudElementRegistry.render(frame, DeltaTracker.ONE);
        else layers.layers().forEach(layer -> layer.render(frame, DeltaTracker.ONE));
        frame.present();
    }

    public IEventBus modBus() { return modBus; }
    public List<KeyMapping> keys() { return fabric ? KeyMappingHelper.registered() : keys.keys(); }
    public List<ColorResolver> colorResolvers() { return fabric ? ColorResolverRegistry.registered() : resolvers.resolvers(); }

    /** The player presses every key the mod registered. */
    public void pressKeys() { keys().forEach(KeyMapping::press); }

    /** The player right-clicks the top of a block. */
    public InteractionResult useBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        if (fabric) return UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, hit);
        // When no listener cancels, PASS is returned and nothing more happens, unlike the game,
        // where an uncancelled right-click goes on to the block's and item's own use handling.
        return cancelled(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit));
    }

    /** The player uses the item in hand. */
    public InteractionResult useItem() {
        if (fabric) return UseItemCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND);
        return cancelled(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    private static InteractionResult cancelled(PlayerInteractEvent event) {
        NeoForge.EVENT_BUS.post(event);
        return ((ICancellableEvent) event).isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /** The player moves to another dimension. */
    public void changeDimension(ResourceKey<Level> dimension) {
        ServerLevel from = player.level(), to = server.getLevel(dimension);
        // Only the dimension-change event fires here; the loaders also fire their entity unload or
        // leave event for the old level and load or join event for the new one.
        from.removeEntity(player);
        player.setLevel(to);
        to.addFreshEntity(player);
        if (fabric) ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(player, from, to);
        else NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Disconnects the client, unloads the world and stops the server, saving its data. */
    public void stop() {
        if (fabric) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
        else NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.disconnect();
        if (fabric) ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        else NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        if (fabric) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(player, player.level());
        else NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, player.level()));
        ServerLevel overworld = server.overworld();
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            LevelChunk chunk = overworld.unloadChunk(x, z);
            if (fabric) ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(overworld, chunk);
            else NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, overworld));
        }
        server.saveAll();
        if (fabric) ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        else NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
