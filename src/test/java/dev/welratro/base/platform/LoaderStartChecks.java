/*
 * Starts the mod once through a loader chosen by the subclass, then checks in a fixed order what
 * that loader passes on to the mod's server and client hooks. There is one test instance per
 * class, so start() registers recording hooks, boots the host and starts a server only once. Every
 * test then reads and changes the same state: the events list, the consume flag, the clock toggle
 * and the config file. Tests rely on what earlier ones leave behind, and stopping comes last at
 * order 99.
 */
package dev.welratro.base.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import dev.welratro.base.client.ClockLines;
import dev.welratro.base.navigation.PathBudget;
import dev.welratro.base.navigation.ServerPathBudgets;
import dev.welratro.base.ui.WorldSelections;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

import standin.loader.Launch;

/** What each loader's start must do; a subclass starts the mod through one loader. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class LoaderStartChecks {
    /**
     * The client config is deleted before boot so the clock test sees the default written by this
     * run; the last test expects the file to exist again.
     */
    static final Path CONFIG = Path.of("config", "welratro-base-client.toml");
    final Launch host;
    /**
     * Names of server hook calls in the order they arrive; tests clear it before checks that
     * compare whole lists.
     */
    final List<String> events = new ArrayList<>();
    final KeyMapping testKey = new KeyMapping("key.test.probe", 1, KeyMapping.Category.register(Identifier.fromNamespaceAndPath("test", "keys")));
    final AtomicInteger clientTicks = new AtomicInteger(), disconnects = new AtomicInteger();
    /**
     * Receives whatever BlockColors the loader hands to the blockColors hook, later compared by
     * identity with the client's own.
     */
    final AtomicReference<BlockColors> colors = new AtomicReference<>();
    /**
     * A fixed colour value; only the identity of this resolver is ever checked.
     */
    final ColorResolver resolver = (biome, x, z) -> 0x123456;
    /**
     * Return value of the first hook's useBlock and useItem; tests set it to true only around the
     * uses that must be consumed, then reset it.
     */
    boolean consume;
    String log;

    LoaderStartChecks(String loader) { host = new Launch(loader); }

    /**
     * Called once in start(), before the host boots, to get this loader's client hook registrar.
     */
    abstract ClientHooks clientHooks();

    /**
     * All hooks are registered before host.boot() and startServer, and the first test expects the
     * started, connected, chunkLoaded and commands events to be recorded by then.
     */
    @BeforeAll
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        ServerEvents.register(new ServerHooks() {
            @Override public void started(net.minecraft.server.MinecraftServer server) { events.add("started"); }
            @Override public void stopped(net.minecraft.server.MinecraftServer server) { events.add("stopped"); }
            @Override public void tick(net.minecraft.server.MinecraftServer server) { events.add("tick"); }
            @Override public void removed(Entity entity, ServerLevel level) { events.add("removed"); }
            @Override public void connected(ServerPlayer player) { events.add("connected"); }
            @Override public void disconnected(ServerPlayer player) { events.add("disconnected"); }
            @Override public void changedDimension(ServerPlayer player) { events.add("changedDimension"); }
            @Override public void chunkLoaded(ServerLevel level, LevelChunk chunk) { events.add("chunkLoaded"); }
            @Override public void chunkUnloaded(ServerLevel level, LevelChunk chunk) { events.add("chunkUnloaded"); }
            @Override public void commands(CommandDispatcher<CommandSourceStack> dispatcher) { events.add("commands"); }
            @Override public boolean useBlock(ServerPlayer player, InteractionHand hand, BlockHitResult hit) { events.add("useBlock"); return consume; }
            @Override public boolean useItem(ServerPlayer player, InteractionHand hand) { events.add("useItem"); return consume; }
        });
        // A second hook that only records "later", showing whether a use still reaches a hook
        // registered after one that did or did not consume it.
        ServerEvents.register(new ServerHooks() {
            @Override public boolean useBlock(ServerPlayer player, InteractionHand hand, BlockHitResult hit) { events.add("later"); return false; }
            @Override public boolean useItem(ServerPlayer player, InteractionHand hand) { events.add("later"); return false; }
        });
        ClientHooks hooks = clientHooks();
        hooks.key(testKey);
        hooks.tick(clientTicks::incrementAndGet);
        hooks.disconnect(disconnects::incrementAndGet);
        // Draws the text "probe" on every frame; frame() drops these calls so clock checks see
        // only the mod's own drawing, and test 8 looks for them.
        hooks.hud(Identifier.fromNamespaceAndPath("test", "probe"), (graphics, delta) -> graphics.text(Minecraft.getInstance().font, "probe", 0, 0, -1));
        hooks.blockColors(colors::set);
        hooks.colorResolver(resolver);
        // Captures everything logged during boot so the first test can look for the start-up
        // lines.
        log = dev.welratro.base.TestWorld.logOf(() -> { host.boot(); return null; });
        host.startServer(Files.createTempDirectory(Path.of("."), "world"));
    }

    /**
     * Closes any screen left open so that later test classes start without one.
     */
    @AfterAll
    void restore() { Minecraft.getInstance().gui.setScreen(null); }

    /**
     * Runs one host tick, then returns that frame's draw calls minus those of the probe HUD
     * element.
     */
    private List<String> frame() {
        host.tick();
        return host.frame().calls().stream().filter(call -> !call.contains("probe")).toList();
    }

    private String config() throws Exception { return Files.readString(CONFIG); }

    @Test @Order(1)
    void logsAndStartsTheServerHooks() {
        assertTrue(log.contains("More Life: Base loaded."), log);
        assertTrue(log.contains("[WelraTro Route] Diagnostic build 0.5.15. Route diagnostics enabled=true"), log);
        assertTrue(events.containsAll(List.of("chunkLoaded", "commands", "started", "connected")), events.toString());
    }

    @Test @Order(2)
    void eachServerTickDrainsThatServersPathBudget() {
        AtomicInteger runs = new AtomicInteger();
        ServerPathBudgets.get(host.server()).submit(UUID.randomUUID(), runs::incrementAndGet);
        // Submitting does not run the task; the next server tick runs it, once.
        assertEquals(0, runs.get());
        host.tick();
        assertEquals(1, runs.get());
        assertTrue(events.contains("tick"));
    }

    @Test @Order(3)
    void aUseIsConsumedOnlyByAHookThatReturnsTrue() {
        BlockPos floor = new BlockPos(0, 63, 0);
        events.clear();
        // With consume false, both hooks see each use in registration order and the result is
        // PASS. With consume true, the first hook ends the chain, so "later" is never recorded and
        // the result is SUCCESS.
        assertEquals(InteractionResult.PASS, host.useBlock(floor));
        assertEquals(InteractionResult.PASS, host.useItem());
        assertEquals(List.of("useBlock", "later", "useItem", "later"), events);
        events.clear();
        consume = true;
        assertEquals(InteractionResult.SUCCESS, host.useBlock(floor));
        assertEquals(InteractionResult.SUCCESS, host.useItem());
        consume = false;
        assertEquals(List.of("useBlock", "useItem"), events);
    }

    @Test @Order(4)
    void changingDimensionReachesTheHooks() {
        host.changeDimension(Level.NETHER);
        host.changeDimension(Level.OVERWORLD);
        // Test 3 cleared events, so it holds no earlier dimension changes, and the two changes
        // must give exactly two records.
        assertEquals(2, events.stream().filter("changedDimension"::equals).count());
    }

    @Test @Order(5)
    void theClockIsHiddenByDefaultAndTheKeyTogglesItInGame() throws Exception {
        assertTrue(config().contains("showClock = false"));
        host.server().overworld().setClockTime(17999);
        assertEquals(List.of(), frame());
        // A press both draws the clock, a filled box plus the time text at fixed coordinates, and
        // writes showClock = true to the config; a second press reverses both.
        host.pressKeys();
        assertEquals(List.of("fill 273,8 to 313,25 #b0000000", "text \"00:00\" at 278,12 #ffffffff"), frame());
        assertTrue(config().contains("showClock = true"));
        host.pressKeys();
        assertEquals(List.of(), frame());
        assertTrue(config().contains("showClock = false"));
    }

    @Test @Order(6)
    void clockRowsComeFromAtMostSixProvidersRowsInIdOrder() throws Exception {
        // Test 5 ended with the clock hidden, so this press shows it again for the rest of the
        // ordered tests.
        host.pressKeys();
        // The providers are registered out of id order, test:b before test:a.
        AutoCloseable later = ClockLines.register("test:b", () -> List.of("B1"));
        AutoCloseable first = ClockLines.register("test:a", () -> List.of("A1", "A2", "A3", "A4", "A5"));
        // A second provider under an id that is still held is refused.
        assertThrows(IllegalStateException.class, () -> ClockLines.register("test:a", List::of));
        // Keeps the text between the first pair of quotes in each text draw call.
        List<String> rows = frame().stream().filter(call -> call.startsWith("text")).map(call -> call.split("\"")[1]).toList();
        // test:a's five rows come before test:b's one, and the clock time is the last row.
        assertEquals(List.of("A1", "A2", "A3", "A4", "A5", "B1", rows.getLast()), rows);
        assertTrue(rows.getLast().matches("\\d\\d:\\d\\d"));
        later.close();
        first.close();
        // With both providers closed, only the box and the time remain: two calls.
        assertEquals(2, frame().size());
    }

    @Test @Order(7)
    void nothingIsDrawnWhileTheHudIsHiddenAScreenIsOpenOrThereIsNoLevel() {
        Minecraft client = Minecraft.getInstance();
        client.gui.hud.setHidden(true);
        assertEquals(List.of(), frame());
        client.gui.hud.setHidden(false);
        client.gui.setScreen(new Screen());
        // A press made while a screen is open is dropped, so the clock, shown since test 6, is
        // still shown once the screen closes.
        host.pressKeys();
        assertEquals(List.of(), frame());
        client.gui.setScreen(null);
        assertEquals(2, frame().size(), "a press made while a screen is open is dropped");
        var level = client.level;
        // Without a level nothing is drawn, even though the clock is switched on.
        client.level = null;
        assertEquals(List.of(), frame());
        client.level = level;
    }

    @Test @Order(8)
    void clientHooksReachTheLoader() {
        // The key passed to the hooks is registered with the loader, and a press reaches it as a
        // click.
        assertTrue(host.keys().contains(testKey));
        host.pressKeys();
        assertTrue(testKey.consumeClick());
        int ticks = clientTicks.get();
        // One host tick runs the registered client tick callback exactly once.
        host.tick();
        assertEquals(ticks + 1, clientTicks.get());
        assertTrue(host.frame().calls().stream().anyMatch(call -> call.contains("probe")));
        assertSame(Minecraft.getInstance().getBlockColors(), colors.get());
        assertTrue(host.colorResolvers().contains(resolver));
    }

    /**
     * Order 99 keeps this test last, since stopping ends the server that every earlier test uses.
     */
    @Test @Order(99)
    void stoppingDisconnectsAndClearsTheServersBudgetsAndSelections() {
        ServerPlayer player = host.player();
        PathBudget budget = ServerPathBudgets.get(host.server());
        WorldSelections.claim(player, "test", () -> {});
        host.stop();
        assertEquals(1, disconnects.get());
        assertTrue(events.containsAll(List.of("disconnected", "removed", "chunkUnloaded", "stopped")), events.toString());
        // A different budget after the stop shows that the old one was dropped along with the
        // stopped server.
        assertNotSame(budget, ServerPathBudgets.get(host.server()));
        // The selection claimed as "test" is gone, so another namespace is permitted.
        assertTrue(WorldSelections.permits(player, "other"));
        // The config written by the clock toggles survives the stop.
        assertFalse(Files.notExists(CONFIG));
    }
}
