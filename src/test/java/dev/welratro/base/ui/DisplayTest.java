/*
 * Checks what the display helpers send to a player, comparing the dust particles and messages
 * recorded on the test player by count and colour. It covers outline particles paced by server
 * ticks, a draft region with its highlighted corner, and route block names with their list, chat
 * and action bar lines. It also covers route previews and waypoints, and world selections claimed
 * under different namespaces.
 */
package dev.welratro.base.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestDestination;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.PathPreference;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;
import dev.welratro.base.domain.Vertex;
import dev.welratro.base.navigation.RoutePreview;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.dialog.body.ItemBody;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayTest {
    @TempDir Path folder;

    /**
     * Counts particles whose dust colour equals the given value; every particle passed in must be
     * dust, or the cast fails.
     */
    private static long count(List<ServerLevel.SentParticle> sent, int color) {
        return sent.stream().filter(particle -> ((DustParticleOptions) particle.options()).color() == color).count();
    }

    @Test
    void outlinesAreSentEveryTenthTickWithinTheBudgetUntilTheyExpire() {
        UiFixture ui = new UiFixture(folder);
        OutlineService outlines = new OutlineService(ui.server);
        TestDestination yard = new TestDestination(Region.box(new Point(-3, 64, -3), new Point(3, 64, 3), 3), List.of());
        // This destination is in the nether, and none of the first tick's particles fall outside
        // the overworld yard.
        TestDestination nether = new TestDestination(UUID.randomUUID(), "minecraft:the_nether", Region.box(new Point(8, 64, 8), new Point(9, 64, 9), 3), MovementProfile.vanilla(), List.of());
        outlines.show(ui.player, List.of(yard, nether));
        outlines.tick();
        int drawn = ui.player.sentParticles.size();
        // The first tick sends some particles, no more than 320.
        assertTrue(drawn > 0 && drawn <= 320, "particles " + drawn);
        // The x and z of every particle lie inside the yard region, each at y 64.08 and in one
        // colour.
        assertTrue(ui.player.sentParticles.stream().allMatch(particle -> yard.region().contains(new Point(particle.position().x, 64, particle.position().z), 0, 1)
                && particle.position().y == 64.08 && ((DustParticleOptions) particle.options()).color() == 0xFF3030));
        ui.server.tickServer();
        outlines.tick();
        // One server tick later, nothing new is sent.
        assertEquals(drawn, ui.player.sentParticles.size());
        // After 410 server ticks in total, nothing more is sent, so the outline has expired.
        for (int tick = 1; tick < 410; tick++) ui.server.tickServer();
        outlines.tick();
        assertEquals(drawn, ui.player.sentParticles.size());
        outlines.show(ui.player, List.of(yard));
        // The outline is shown again and the player is then removed from the list, so ten ticks
        // later nothing is sent to it.
        ui.server.getPlayerList().remove(ui.player);
        for (int tick = 0; tick < 10; tick++) ui.server.tickServer();
        outlines.tick();
        assertEquals(drawn, ui.player.sentParticles.size());
    }

    @Test
    void aDraftIsDrawnWithItsHighlightedCorner() {
        UiFixture ui = new UiFixture(folder);
        // A draft with two corners at y 64; index 1 is the corner at x 4, z 0.
        RegionSelection draft = new RegionSelection(1.8);
        draft.add(new Vertex(0, 0), 64);
        draft.add(new Vertex(4, 0), 64);
        draft.highlightedIndex = 1;
        new OutlineService(ui.server).drawDraft(ui.player, draft);
        assertTrue(count(ui.player.sentParticles, 0xFF3030) > 0);
        // Only the highlighted corner is drawn in the second colour, as one particle 0.2 above its
        // y.
        assertEquals(List.of(new net.minecraft.world.phys.Vec3(4, 64.2, 0)), ui.player.sentParticles.stream()
                .filter(particle -> ((DustParticleOptions) particle.options()).color() == 0xFFD040).map(ServerLevel.SentParticle::position).toList());
    }

    @Test
    void routeBlocksAreNamedListedConfirmedAndRotated() {
        UiFixture ui = new UiFixture(folder);
        // A vanilla id becomes its path in title case, another namespace adds that namespace in
        // brackets, and a string that is not an id is kept as given.
        assertEquals("Oak Planks", RouteBlockDisplay.name("minecraft:oak_planks").getString());
        assertEquals("Stone Tile (mymod)", RouteBlockDisplay.name("mymod:stone_tile").getString());
        assertEquals("Not An Id!", RouteBlockDisplay.name("Not An Id!").getString());
        Map<String, PathPreference> blocks = new LinkedHashMap<>();
        blocks.put("minecraft:oak_planks", PathPreference.PREFERRED);
        blocks.put("mymod:thing", PathPreference.AVOID);
        DialogForm form = ui.form("Blocks", "Pick");
        RouteBlockDisplay.appendList(form, blocks);
        ui.show(form);
        var body = ui.dialog().common().body();
        // Entry 1 is the header with the block count, and one entry per block follows in map
        // order.
        assertEquals("Selected floor blocks (2)", ((PlainMessage) body.get(1)).contents().getString());
        PlainMessage planks = ((ItemBody) body.get(2)).description().orElseThrow();
        assertEquals("Oak Planks · Prefer", planks.contents().getString());
        assertTrue(planks.contents().style().contains(ChatFormatting.GREEN));
        assertEquals("Thing (mymod) · Avoid", ((PlainMessage) body.get(3)).contents().getString());
        // With no earlier preference the message says Added, with a different one Updated, and
        // with the same one Already selected.
        RouteBlockDisplay.confirm(ui.player, "minecraft:oak_planks", null, PathPreference.ALLOWED);
        RouteBlockDisplay.confirm(ui.player, "minecraft:oak_planks", PathPreference.ALLOWED, PathPreference.AVOID);
        RouteBlockDisplay.confirm(ui.player, "minecraft:oak_planks", PathPreference.AVOID, PathPreference.AVOID);
        assertEquals(List.of("Added: Oak Planks · Allow. Sneak + right-click: list and save.", "Updated: Oak Planks · Avoid. Sneak + right-click: list and save.",
                "Already selected: Oak Planks · Avoid. Sneak + right-click: list and save."), ui.player.chat.stream().map(line -> line.getString()).toList());
        RouteBlockDisplay status = new RouteBlockDisplay();
        // The second identical show adds no action bar line; only the first show and the show
        // after focus appear.
        status.show(ui.player, blocks, true);
        status.show(ui.player, blocks, true);
        status.focus("mymod:thing", blocks);
        status.show(ui.player, blocks, false);
        // The flag chooses between Only selected and Other blocks allowed, and focus moves the
        // shown block to the second of the two.
        assertEquals(List.of("Only selected · 1/2: Oak Planks · Prefer", "Other blocks allowed · 2/2: Thing (mymod) · Avoid"),
                ui.player.actionBar.stream().map(line -> line.getString()).toList());
    }

    @Test
    void routesAndWaypointsAreDrawnNearThePlayer() {
        UiFixture ui = new UiFixture(folder);
        List<Point> route = List.of(new Point(0.5, 64, 0.5), new Point(4.5, 64, 0.5));
        // A found route of two points 4 blocks apart gives 16 particles in one colour and 12 in
        // another; a route with no way through gives 12 in a third colour.
        RoutePreviewDisplay.draw(ui.player, new RoutePreview(RoutePreview.Status.FOUND, route));
        assertEquals(16, count(ui.player.sentParticles, 0xff3030));
        assertEquals(12, count(ui.player.sentParticles, 0x55ff77));
        RoutePreviewDisplay.draw(ui.player, new RoutePreview(RoutePreview.Status.NO_ROUTE, route));
        assertEquals(12, count(ui.player.sentParticles, 0xffc040));
        ui.player.sentParticles.clear();
        // A route 200 blocks out along x sends nothing.
        RoutePreviewDisplay.draw(ui.player, new RoutePreview(RoutePreview.Status.FOUND, List.of(new Point(200.5, 64, 0.5), new Point(204.5, 64, 0.5))));
        assertEquals(List.of(), ui.player.sentParticles);
        // Two waypoints, one of them at x 100.5, give 8 particles in all.
        WaypointDisplay.draw(ui.player, List.of(new Point(2.5, 64, 0.5), new Point(100.5, 64, 0.5)), -1);
        assertEquals(8, ui.player.sentParticles.size());
        WaypointDisplay.draw(ui.player, List.of(), 0);
        // Index -1 gives the waypoint count line, and index 0 gives the move prompt numbered from
        // 1; the route previews add no action bar line.
        assertEquals(List.of("2 waypoints · Click a floor to add · Sneak + right-click: list", "New position for point 1 · Click a floor block"),
                ui.player.actionBar.stream().map(line -> line.getString()).toList());
    }

    @Test
    void aClaimFromAnotherNamespaceCancelsTheOldOne() {
        UiFixture ui = new UiFixture(folder);
        List<String> cancelled = new java.util.ArrayList<>();
        WorldSelections.claim(ui.player, "first", () -> cancelled.add("first"));
        assertTrue(WorldSelections.permits(ui.player, "first"));
        assertTrue(!WorldSelections.permits(ui.player, "second"));
        // A claim under a new namespace runs the old claim's cancel callback, once.
        WorldSelections.claim(ui.player, "second", () -> cancelled.add("second"));
        assertEquals(List.of("first"), cancelled);
        // Releasing a namespace that no longer holds the claim leaves the second claim in place,
        // so first stays refused.
        WorldSelections.release(ui.player, "first");
        assertTrue(!WorldSelections.permits(ui.player, "first"));
        WorldSelections.release(ui.player, "second");
        // Once the holder releases, any namespace is permitted again.
        assertTrue(WorldSelections.permits(ui.player, "first"));
    }
}
