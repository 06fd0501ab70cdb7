/*
 * Drives RegionDrawing through a test host and a UiFixture player on a stone floor, checking how
 * dialog buttons and block clicks change one shared RegionSelection draft. Block clicks go through
 * the click helpers, which build a hit on a floor block at y 63. The host hands back the same
 * draft for every player, arms tools by writing draft.tool, and logs each menu, arm and show call
 * in calls, so tests can check which screen followed an action. Dialog steps press buttons on the
 * client screen and read the shown dialog back, so a form must be shown before any click on it.
 * The last test uses RegionSelection on its own, without the host.
 */
package dev.welratro.base.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.domain.Vertex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.dialog.Input;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionDrawingTest {
    /**
     * JUnit gives each test a fresh temporary folder, and UiFixture builds its server on it.
     */
    @TempDir Path folder;
    private UiFixture ui;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty draft and an
     * empty call log. The 1.8 is added to the upper height: entering 66 gives a maxY of 67.8 in
     * the first test.
     */
    private final RegionSelection draft = new RegionSelection(1.8);
    private final List<String> calls = new ArrayList<>();
    private RegionDrawing drawing;

    @BeforeEach
    void host() {
        ui = new UiFixture(folder);
        // Each host method records itself in calls. arm also writes the tool into the draft, so a
        // test can read which tool a button chose. show logs the title of the dialog that the
        // fixture then reports as shown.
        drawing = new RegionDrawing(new RegionDrawing.Host() {
            @Override public RegionSelection selection(ServerPlayer player) { return draft; }
            @Override public DialogForm form(String title, String text) { return ui.form(title, text); }
            @Override public void menu(ServerPlayer player) { calls.add("menu"); }
            @Override public void arm(ServerPlayer player, RegionSelection.Tool tool) { draft.tool = tool; calls.add("arm " + tool); }
            @Override public void show(ServerPlayer player, DialogForm form) { ui.show(form); calls.add("show " + ui.dialog().common().title().getString()); }
        });
    }

    /**
     * Builds a hit on the block at x, 63, z, aimed at the block's middle on x and z and at height
     * hitY on the given face.
     */
    private boolean click(int x, int z, Direction face, double hitY) {
        return drawing.click(ui.player, new BlockHitResult(new Vec3(x + 0.5, hitY, z + 0.5), face, new BlockPos(x, 63, z), false));
    }

    /**
     * A plain click hits the top face of the stone floor, whose surface is at y 64.
     */
    private boolean click(int x, int z) { return click(x, z, Direction.UP, 64); }

    /**
     * The refusal's message only has to contain the given text, not equal it.
     */
    private void refused(String message, Runnable click) {
        assertTrue(assertThrows(IllegalArgumentException.class, click::run).getMessage().contains(message));
    }

    @Test
    void theShapeHeightsAndPointsDialogsLeadToTheirTools() {
        drawing.shape(ui.player);
        assertEquals("show Draw shape", calls.getLast());
        ui.click("Rectangle: 2 corner blocks");
        assertEquals(RegionSelection.Tool.RECTANGLE, draft.tool);
        drawing.heights(ui.player, null);
        ui.click("Enter heights");
        assertEquals(List.of("lower", "upper"), ui.dialog().common().inputs().stream().map(Input::key).toList());
        // The comma counts as a decimal point, giving 64.5. An upper height of 60 lies below it,
        // so Apply answers with a dialog that states the allowed range.
        ui.screen().setValue("lower", "64,5");
        ui.screen().setValue("upper", "60");
        ui.click("Apply");
        assertEquals("Choose a highest position from the lowest up to 254 blocks above it.", ((net.minecraft.server.dialog.body.PlainMessage) ui.dialog().common().body().getFirst()).contents().getString());
        ui.screen().setValue("upper", "66");
        ui.click("Apply");
        assertEquals(64.5, draft.minY);
        // This is 66 plus the 1.8 passed to the draft's constructor, and the delta absorbs
        // floating-point rounding in that sum.
        assertEquals(67.8, draft.maxY, 1e-9);
        // Gives the points dialog three points, so index 1 is the middle one.
        draft.vertices.addAll(List.of(new Vertex(0, 0), new Vertex(4, 0), new Vertex(4, 4)));
        drawing.points(ui.player);
        ui.screen().setValue("point", "1");
        ui.click("Move");
        assertEquals(1, draft.pointIndex);
        assertEquals(RegionSelection.Tool.MOVE, draft.tool);
    }

    @Test
    void addDrawsCornerBlocksAndClosesTheOutline() {
        draft.tool = RegionSelection.Tool.ADD;
        // Each click records the middle of the clicked block, so block 1,1 gives 1.5, 1.5.
        click(1, 1);
        click(5, 1);
        click(5, 5);
        assertTrue(draft.includeCornerBlocks);
        assertEquals(List.of(new Vertex(1.5, 1.5), new Vertex(5.5, 1.5), new Vertex(5.5, 5.5)), draft.vertices);
        // Clicking the first block again closes the outline. No fourth point is added, and the
        // only host call is the return to the menu.
        click(1, 1);
        assertEquals(List.of("menu"), calls);
        assertEquals(3, draft.vertices.size());
        // The boundary built from the centre points still covers each clicked block in full, for
        // example from 1,1 to 2,2.
        var boundary = new dev.welratro.base.domain.Region(draft.boundaryVertices(), 64, 66);
        assertTrue(boundary.covers(1, 1, 2, 2) && boundary.covers(5, 1, 6, 2) && boundary.covers(5, 5, 6, 6), "whole corner blocks");
    }

    @Test
    void rectangleSingleAndFloorTools() {
        draft.tool = RegionSelection.Tool.RECTANGLE;
        click(1, 1);
        // One corner alone adds no points, and the rectangle appears on the second click.
        assertTrue(draft.vertices.isEmpty());
        click(3, 4);
        // Blocks 1 to 3 on x and 1 to 4 on z become the edges 1 to 4 and 1 to 5, because the far
        // side of the far block is included.
        assertEquals(List.of(new Vertex(1, 1), new Vertex(4, 1), new Vertex(4, 5), new Vertex(1, 5)), draft.vertices);
        draft.tool = RegionSelection.Tool.SINGLE;
        click(5, 5);
        // SINGLE outlines just the clicked block, from 5 to 6 on both axes.
        assertEquals(List.of(new Vertex(5, 5), new Vertex(6, 5), new Vertex(6, 6), new Vertex(5, 6)), draft.vertices);
        assertEquals(List.of("menu", "menu"), calls);
        draft.tool = RegionSelection.Tool.LOWEST_FLOOR;
        // A side face hit half way up the block is refused for a floor tool.
        refused("top of a floor block", () -> click(1, 1, Direction.NORTH, 63.5));
        ui.player.setShiftKeyDown(true);
        click(1, 1, Direction.UP, 64);
        assertEquals(64, draft.lowestFloor);
        draft.tool = RegionSelection.Tool.HIGHEST_FLOOR;
        click(1, 1, Direction.UP, 64);
        assertEquals(64, draft.highestFloor);
        draft.tool = RegionSelection.Tool.ADD;
        click(1, 1);
        assertEquals("menu", calls.getLast());
        ui.player.setShiftKeyDown(false);
        // Block 15,15 lies 15 blocks from the player's 0.5, 0.5 on both x and z, and is refused as
        // out of reach.
        refused("within reach", () -> click(15, 15));
    }

    @Test
    void pickMoveAndInsertEditPoints() {
        draft.vertices.addAll(List.of(new Vertex(1, 1), new Vertex(5, 1), new Vertex(5, 5)));
        draft.tool = RegionSelection.Tool.PICK;
        // The hit at 4.5, 1.5 is about 0.7 from point 1 at 5, 1 and about 3.5 from each of the
        // others, so point 1 is picked and highlighted.
        click(4, 1);
        assertEquals(1, draft.pointIndex);
        assertEquals(1, draft.highlightedIndex);
        // Block -5,-5 lies about 7.8 from the nearest point, 1, 1, and is refused.
        refused("closer to a red corner", () -> click(-5, -5));
        draft.tool = RegionSelection.Tool.MOVE;
        // Moving the picked point 1 onto block 6,1 places it at 7, 2, the block's far corner on
        // both axes.
        click(6, 1);
        assertEquals(new Vertex(7, 2), draft.vertices.get(1));
        draft.tool = RegionSelection.Tool.INSERT;
        // Inserting at block 4,5 adds 5, 6 at index 2, so the list grows to four points.
        click(4, 5);
        assertEquals(new Vertex(5, 6), draft.vertices.get(2));
        assertEquals(4, draft.vertices.size());
        assertEquals("show Boundary point", calls.getLast());
    }

    @Test
    void selectionWalkingRangeRegionAndExpansionUndo() {
        RegionSelection selection = new RegionSelection(2);
        // The corners sit at blocks 0,0 and 3,3 on height 64, and no heights are set yet.
        selection.rectangle(new dev.welratro.base.domain.Point(0, 64, 0), new dev.welratro.base.domain.Point(3, 64, 3));
        refused("walking heights first", selection::region);
        refused("lowest and highest", selection::applyWalkingRange);
        // Once the sampled floors are taken, the walking range applies. With both points on y 64,
        // maxY comes out at 66, which is that height plus the constructor's 2.
        selection.useSampledFloors();
        selection.applyWalkingRange();
        assertEquals(66, selection.region().maxY());
        // A copy, so the comparison after restoring is against the corners as they were, whatever
        // expansion does to the list.
        List<Vertex> before = List.copyOf(selection.vertices);
        selection.expandExistingBoundary();
        // Expansion pushes the first corner from 0, 0 out to -1, -1.
        assertEquals(new Vertex(-1, -1), selection.vertices.getFirst());
        assertTrue(selection.canRestoreExpansion());
        selection.restoreExpansion();
        assertEquals(before, selection.vertices);
        // After one restore, nothing is left to restore.
        assertFalse(selection.canRestoreExpansion());
        // A highest floor of 400 over the sampled lowest floor is rejected as too tall.
        selection.highestFloor = 400;
        refused("too tall", selection::applyWalkingRange);
    }
}
