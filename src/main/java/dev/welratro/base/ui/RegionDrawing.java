/*
 * Builds the dialog screens that walk a player through drawing a region boundary and choosing its
 * walking heights, and turns in-world block clicks into edits of that player's RegionSelection.
 * Every screen fetches the selection through Host.selection. Each button redraws a screen, returns
 * to Host.menu, or arms a Tool through Host.arm. While a tool is armed, click reads it from the
 * selection, converts the hit into a floor height and a corner vertex, and applies the edit.
 * Validation failures are IllegalArgumentException: the height and expansion buttons catch them
 * and reopen their form with the message, while click throws them to its caller.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Vertex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Region drawing UI and click handling. */
public final class RegionDrawing {
    /**
     * Supplies all per-player state, form creation and display; this class keeps no player state
     * of its own.
     */
    private final Host host;

    /** Callbacks for selection state, menus and dialogs. */
    public interface Host {
        RegionSelection selection(ServerPlayer player);
        DialogForm form(String title, String text);
        void menu(ServerPlayer player);
        void arm(ServerPlayer player, RegionSelection.Tool tool);
        void show(ServerPlayer player, DialogForm form);
        /**
         * When true, numericHeights applies the typed heights on every change instead of offering
         * an Apply button.
         */
        default boolean autosave() { return false; }
        /** Called after the walking heights change. */
        default void heightsChanged(ServerPlayer player) { }
    }

    /**
     * Rejects a null host at construction rather than on the first click.
     */
    public RegionDrawing(Host host) { this.host = Objects.requireNonNull(host); }

        /**
         * Main drawing screen, opened again after most edits so the point count stays current.
         */
        public void shape(ServerPlayer player) {
        RegionSelection draft = host.selection(player);
        DialogForm form = host.form("Draw shape", draft.vertices.size() + " boundary points. For a new outline, click the corner FLOOR BLOCKS in order. The entire corner blocks are included, regardless of where you click.\nThe last edge closes automatically. Sneak + click or click in the air for the menu.");
        form.button("Continue drawing", input -> host.arm(player, RegionSelection.Tool.ADD));
        // Clearing rectangleStart makes the next click the first corner, even if an earlier
        // rectangle was left half finished.
        form.button("Rectangle: 2 corner blocks", input -> { draft.rectangleStart = null; host.arm(player, RegionSelection.Tool.RECTANGLE); });
        form.button("Select boundary point", input -> host.arm(player, RegionSelection.Tool.PICK));
        form.button("Edit points", input -> points(player));
        // The highlight is cleared because its index may no longer exist after the removal; an
        // empty list is left as it is.
        form.button("Undo last point", input -> { if (!draft.vertices.isEmpty()) draft.vertices.removeLast(); draft.highlightedIndex = -1; shape(player); });
        form.button("Next: walking heights", input -> heights(player, null));
        form.button("Expand old boundary...", input -> expandBoundary(player, null));
        // Offered only while an expansion snapshot exists, so restoring is never offered twice.
        if (draft.canRestoreExpansion()) form.button("Undo boundary expansion", input -> { draft.restoreExpansion(); host.menu(player); });
        form.button("Back", input -> host.menu(player));
        host.show(player, form);
    }

    /**
     * Error is null on first display; after a failed expansion the same screen reopens with the
     * exception message.
     */
    private void expandBoundary(ServerPlayer player, String error) {
        DialogForm form = host.form("Expand old boundary", "Adds one block outside EVERY edge of this area. Use this for an old room drawn too small. Check Preview area afterwards; walls still block movement. For an exact room size, use Rectangle: 2 corner blocks instead. You can undo this expansion while this drawing session is open.").error(error);
        form.button("Expand by 1 block", input -> {
            try { host.selection(player).expandExistingBoundary(); host.menu(player); }
            catch (IllegalArgumentException invalid) { expandBoundary(player, invalid.getMessage()); }
        });
        form.button("Cancel", input -> shape(player));
        host.show(player, form);
    }

        /**
         * Both floors print as "not selected" while still NaN.
         */
        public void heights(ServerPlayer player, String error) {
        RegionSelection draft = host.selection(player);
        DialogForm form = host.form("Where can it walk?", "Lowest position: " + floorLabel(draft.lowestFloor) + " · Highest position: " + floorLabel(draft.highestFloor) + "\nChoose floor positions. Slopes and stairs between them are allowed. To include an upper floor, choose its highest position; otherwise stay on the lower floor. A ceiling is not required.").error(error);
        form.button("Select lowest position", input -> host.arm(player, RegionSelection.Tool.LOWEST_FLOOR));
        form.button("Select highest position", input -> host.arm(player, RegionSelection.Tool.HIGHEST_FLOOR));
        form.button("Use clicked floors", input -> {
            // Copies the sampled floor range into the chosen floors and notifies the host, but
            // does not yet set minY or maxY; that only happens through "Use walking range".
            try { draft.useSampledFloors(); host.heightsChanged(player); heights(player, null); }
            catch (IllegalArgumentException e) { heights(player, e.getMessage()); }
        });
        // Prefills the text fields with the current floors, or blank where none is chosen.
        form.button("Enter heights", input -> numericHeights(player, floorInput(draft.lowestFloor), floorInput(draft.highestFloor), null));
        form.button("Use walking range", input -> {
            try { draft.applyWalkingRange(); host.menu(player); }
            catch (IllegalArgumentException e) { heights(player, e.getMessage()); }
        });
        form.button("Back", input -> host.menu(player));
        host.show(player, form);
    }

    /**
     * For example 64.5 gives "Y 64.5", and NaN gives "not selected".
     */
    private String floorLabel(double height) { return Double.isFinite(height) ? "Y " + RegionSelection.formatHeight(height) : "not selected"; }
    private String floorInput(double height) { return Double.isFinite(height) ? RegionSelection.formatHeight(height) : ""; }

        /**
         * Lower and upper carry the raw text, so a reopened form keeps whatever the player typed,
         * even if it failed to parse.
         */
        private void numericHeights(ServerPlayer player, String lower, String upper, String error) {
        RegionSelection draft = host.selection(player);
        DialogForm form = host.form("Enter walking heights", "Enter the Y heights of the walking positions. The highest can equal the lowest. Fractional heights are allowed, for example 64.5.").error(error)
            .text("lower", "Lowest walking position (Y)", lower, 16)
            .text("upper", "Highest walking position (Y)", upper, 16);
        // Autosave mode commits on each change and reports failures by throwing rather than
        // reopening the form.
        if (host.autosave()) form.onChange(input -> {
            double lo = parseFloor(DialogForm.string(input, "lower")), hi = parseFloor(DialogForm.string(input, "upper"));
            // Allows equal heights; for example lowest 64 and highest 318 passes, while 319 is
            // rejected.
            if (hi < lo || hi - lo > 254) throw new IllegalArgumentException("Highest must be at or above lowest, at most 254 blocks higher.");
            draft.lowestFloor = lo; draft.highestFloor = hi; draft.applyWalkingRange(); host.heightsChanged(player);
        });
        else form.button("Apply", input -> {
            String low = DialogForm.string(input, "lower"), high = DialogForm.string(input, "upper");
            try {
                double lo = parseFloor(low), hi = parseFloor(high);
                if (hi < lo || hi - lo > 254) throw new IllegalArgumentException("Choose a highest position from the lowest up to 254 blocks above it.");
                draft.lowestFloor = lo; draft.highestFloor = hi; draft.applyWalkingRange(); host.menu(player);
            } catch (IllegalArgumentException e) { numericHeights(player, low, high, e.getMessage()); }
        });
        form.button("Back", input -> heights(player, null));
        host.show(player, form);
    }

    /**
     * Accepts a comma as the decimal separator, so "64,5" parses as 64.5. Every parse failure,
     * including "NaN" and "Infinity" which Double.parseDouble accepts, becomes the same
     * IllegalArgumentException for both fields.
     */
    private double parseFloor(String value) {
        try {
            double height = Double.parseDouble(value.replace(',', '.'));
            if (!Double.isFinite(height)) throw new NumberFormatException();
            return height;
        } catch (NumberFormatException e) { throw new IllegalArgumentException("Enter a number for both walking positions, for example 64 or 64.5."); }
    }

    /**
     * Lets the player pick a vertex by index and then arm a one-click move or insert. With no
     * vertices it falls back to the shape screen.
     */
    public void points(ServerPlayer player) {
        RegionSelection draft = host.selection(player);
        if (draft.vertices.isEmpty()) { shape(player); return; }
        Map<String, String> choices = new LinkedHashMap<>();
        // Choice keys are zero-based indices as strings, labels are one-based: index 0 shows as
        // "Point 1".
        for (int i = 0; i < draft.vertices.size(); i++) choices.put("" + i, "Point " + (i + 1));
        DialogForm form = host.form("Boundary point", "Choose a point. Moving it then takes one click in the world.")
            .choice("point", "Point", choices, "" + Math.min(draft.pointIndex, draft.vertices.size() - 1));
        // Stores the chosen index, read within 0 to size - 1, and highlights it; the next world
        // click inserts a new vertex directly after it.
        form.button("+ Point after this", input -> { draft.pointIndex = DialogForm.number(input, "point", 0, draft.vertices.size() - 1); draft.highlightedIndex = draft.pointIndex; host.arm(player, RegionSelection.Tool.INSERT); });
        form.button("Move", input -> { draft.pointIndex = DialogForm.number(input, "point", 0, draft.vertices.size() - 1); draft.highlightedIndex = draft.pointIndex; host.arm(player, RegionSelection.Tool.MOVE); });
        // Removes by int index, so List.remove(int) is used rather than removal by value.
        form.button("Remove point", input -> { draft.vertices.remove(DialogForm.number(input, "point", 0, draft.vertices.size() - 1)); draft.highlightedIndex = -1; points(player); });
        form.button("Back", input -> shape(player));
        host.show(player, form);
    }

        /**
         * Applies one world click according to the armed tool and returns true. Invalid clicks
         * throw IllegalArgumentException with a player-facing message.
         */
        public boolean click(ServerPlayer player, BlockHitResult hit) {
        RegionSelection draft = host.selection(player);
        boolean choosingFloor = draft.tool == RegionSelection.Tool.LOWEST_FLOOR || draft.tool == RegionSelection.Tool.HIGHEST_FLOOR;
        // Sneaking opens the menu, except while a floor tool is armed, so floor heights can be
        // clicked while crouched.
        if (draft.tool == RegionSelection.Tool.VIEW || player.isShiftKeyDown() && !choosingFloor) { host.menu(player); return true; }
        BlockPos pos = hit.getBlockPos();
        // The squared distance 64 rejects clicks more than 8 blocks from the block centre.
        if (pos.distToCenterSqr(player.position()) > 64) throw new IllegalArgumentException("Click within reach.");
        ServerLevel level = player.level();
        VoxelShape collision = level.getBlockState(pos).getCollisionShape(level, pos);
        if (choosingFloor && (collision.isEmpty() || hit.getDirection() != Direction.UP)) throw new IllegalArgumentException("Click the top of a floor block or stair.");
        // Floor is the top of the block's collision shape: a full block at Y 64 gives 65, a bottom
        // slab gives 64.5, and a block without collision gives 64.
        double floor = pos.getY() + (collision.isEmpty() ? 0 : collision.max(Direction.Axis.Y));
        // Floor tools use the exact hit height instead, which is why they require a click on an
        // upward face.
        if (choosingFloor) floor = hit.getLocation().y;
        Point block = new Point(pos.getX(), floor, pos.getZ());
        // Rounds the hit to the nearest block-grid intersection, so a hit at x 10.3, z 7.6 becomes
        // (10, 8).
        Vertex corner = new Vertex(Math.round(hit.getLocation().x), Math.round(hit.getLocation().z));
        // The first ADD click on an empty outline switches the drawing to corner-block mode, and
        // the mode stays on until rectangle or expansion clears it.
        if (draft.tool == RegionSelection.Tool.ADD && draft.vertices.isEmpty()) draft.includeCornerBlocks = true;
        // In corner-block mode the vertex is the block centre, for example block (10, -3) gives
        // (10.5, -2.5), wherever on the block the click landed.
        if (draft.includeCornerBlocks) corner = new Vertex(pos.getX() + 0.5, pos.getZ() + 0.5);
        switch (draft.tool) {
            case LOWEST_FLOOR -> { draft.lowestFloor = floor; host.heightsChanged(player); heights(player, null); }
            case HIGHEST_FLOOR -> { draft.highestFloor = floor; host.heightsChanged(player); heights(player, null); }
            // With at least three points, clicking again within 0.01 blocks of the first point
            // closes the outline and opens the menu instead of adding a point.
            case ADD -> { if (draft.vertices.size() >= 3 && draft.vertices.getFirst().distanceSquared(corner) < 1.0e-4) host.menu(player); else draft.add(corner, floor); }
            // A one-block rectangle, because rectangle adds one to the larger x and z.
            case SINGLE -> { draft.rectangle(block, block); host.menu(player); }
            // The first click only remembers the block and, if unset, the outline display height;
            // the second click replaces every vertex with the rectangle.
            case RECTANGLE -> { if (draft.rectangleStart == null) { draft.rectangleStart = block; if (!Double.isFinite(draft.outlineY)) draft.outlineY = floor; } else { draft.rectangle(draft.rectangleStart, block); draft.rectangleStart = null; host.menu(player); } }
            // Picks the vertex nearest the click and rejects it if the squared distance exceeds 9,
            // meaning more than 3 blocks away.
            case PICK -> { if (draft.vertices.isEmpty()) throw new IllegalArgumentException("Draw a boundary point first."); int closest = 0; for (int i = 1; i < draft.vertices.size(); i++) if (draft.vertices.get(i).distanceSquared(corner) < draft.vertices.get(closest).distanceSquared(corner)) closest = i; if (draft.vertices.get(closest).distanceSquared(corner) > 9) throw new IllegalArgumentException("Click closer to a red corner."); draft.pointIndex = closest; draft.highlightedIndex = closest; points(player); }
            case MOVE -> { draft.vertices.set(draft.pointIndex, corner); points(player); }
            // Uses the same 128-point limit as RegionSelection.add; the new vertex is inserted
            // after the chosen one and highlighted.
            case INSERT -> { if (draft.vertices.size() >= 128) throw new IllegalArgumentException("Maximum 128 boundary points."); draft.vertices.add(draft.pointIndex + 1, corner); draft.highlightedIndex = draft.pointIndex + 1; points(player); }
            case VIEW -> host.menu(player);
        }
        return true;
    }
}
