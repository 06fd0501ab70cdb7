/*
 * Holds one player's draft region: the outline vertices, the floor heights sampled while drawing,
 * the chosen walking floors and the final minY and maxY. RegionDrawing mutates the public fields
 * directly and calls add, rectangle and the height methods. applyWalkingRange turns the chosen
 * floors into minY and maxY by adding the fixed body clearance, and region requires both to be set
 * before it builds a Region. Corner-block mode and the single-level expansion snapshot decide how
 * boundaryVertices derives the outline.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.BlockOutline;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;
import dev.welratro.base.domain.Vertex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Mutable selected boundary for one player session. */
public class RegionSelection {
    public enum Tool { VIEW, ADD, SINGLE, RECTANGLE, MOVE, PICK, INSERT, LOWEST_FLOOR, HIGHEST_FLOOR }

    public final List<Vertex> vertices = new ArrayList<>();
    /**
     * Final vertical bounds; both stay NaN until a walking range or boundary height is applied.
     */
    public double minY = Double.NaN, maxY = Double.NaN;
    /** Outline-display height only. */
    public double outlineY = Double.NaN;
    /** Chosen lowest and highest walking positions. */
    public double lowestFloor = Double.NaN, highestFloor = Double.NaN;
    /** Floor heights clicked while drawing. */
    public double sampledLowest = Double.NaN, sampledHighest = Double.NaN;
    public boolean showVolume;
    public Tool tool = Tool.ADD;
    public int pointIndex;
    /** Highlighted boundary corner (-1 = none). */
    public int highlightedIndex = -1;
    public Point rectangleStart;
    /** True when vertices are corner block centres whose whole blocks belong to the boundary. */
    public boolean includeCornerBlocks;
    /**
     * Snapshot taken before the last expansion; null means there is nothing to restore.
     */
    private List<Vertex> beforeExpansion;
    /**
     * Extra height above the highest floor, validated to lie in (0, 256].
     */
    private final double clearance;

    public RegionSelection(double clearance) {
        if (!Double.isFinite(clearance) || clearance <= 0 || clearance > 256.0)
            throw new IllegalArgumentException("Invalid body clearance.");
        this.clearance = clearance;
    }

    public double clearance() { return clearance; }

    /**
     * The floor is sampled even when the vertex is skipped as a duplicate of the last one (within
     * 0.01 blocks), so every click widens the sampled range.
     */
    public void add(Vertex vertex, double floorY) {
        if (vertices.size() >= 128) throw new IllegalArgumentException("Maximum 128 boundary points.");
        if (!Double.isFinite(outlineY)) outlineY = floorY;
        sampleFloor(floorY);
        if (!vertices.isEmpty() && vertices.getLast().distanceSquared(vertex) < 1.0e-4) return;
        vertices.add(vertex);
    }

    public void rectangle(Point first, Point second) {
        // Points are block coordinates, so adding one to the larger value covers the far block: x
        // corners 3 and 5 give edges 3 and 6, spanning blocks 3, 4 and 5.
        double left = Math.min(first.x(), second.x()), right = Math.max(first.x(), second.x()) + 1;
        double near = Math.min(first.z(), second.z()), far = Math.max(first.z(), second.z()) + 1;
        vertices.clear();
        // The rectangle corners are block edges rather than centres, so corner-block mode is
        // turned off.
        includeCornerBlocks = false;
        vertices.addAll(List.of(new Vertex(left, near), new Vertex(right, near),
            new Vertex(right, far), new Vertex(left, far)));
        if (!Double.isFinite(outlineY)) outlineY = first.y();
        sampleFloor(first.y());
        sampleFloor(second.y());
    }

    public void setLowerBoundary(double height) { requireFinite(height); minY = height; }

    public void setUpperBoundary(double height) { requireFinite(height); maxY = height; }

    private void sampleFloor(double floor) {
        // Running minimum and maximum; the first sample replaces the initial NaN on both.
        sampledLowest = Double.isFinite(sampledLowest) ? Math.min(sampledLowest, floor) : floor;
        sampledHighest = Double.isFinite(sampledHighest) ? Math.max(sampledHighest, floor) : floor;
    }

    /** Uses clicked floor blocks as the allowed body-position range. */
    public void useSampledFloors() {
        if (!Double.isFinite(sampledLowest))
            throw new IllegalArgumentException("Click a floor block while drawing first.");
        lowestFloor = sampledLowest;
        highestFloor = sampledHighest;
    }

    /**
     * Sets minY to the lowest floor and maxY to the highest floor plus clearance. With a clearance
     * of 2, floors 64 and 70 give 64 to 72, and the span may be at most 254.
     */
    public void applyWalkingRange() {
        if (!Double.isFinite(lowestFloor) || !Double.isFinite(highestFloor))
            throw new IllegalArgumentException("Choose the lowest and highest walking positions, or use the clicked floors.");
        if (highestFloor < lowestFloor)
            throw new IllegalArgumentException("The highest position is below the lowest. Choose the positions again.");
        if (highestFloor - lowestFloor > 256.0 - clearance)
            throw new IllegalArgumentException("This walking range is too tall: maximum " + formatHeight(256.0 - clearance) + " blocks difference.");
        minY = lowestFloor;
        maxY = highestFloor + clearance;
    }

    public boolean hasHeight() { return Double.isFinite(minY) && Double.isFinite(maxY); }

    /**
     * Falls back from minY to maxY and then to the outline height, so the preview has a height
     * before a range is chosen.
     */
    public double previewHeight() { return Double.isFinite(minY) ? minY : Double.isFinite(maxY) ? maxY : outlineY; }

    public String heightDescription() {
        // Subtracts the clearance again, so the text shows floor positions rather than the raw
        // upper bound.
        return hasHeight() ? "Walking height: Y " + formatHeight(minY) + " to " + formatHeight(maxY - clearance)
            : "Walking height: not set";
    }

    /** Formats a height without trailing zeros. */
    public static String formatHeight(double height) {
        // Goes through BigDecimal so that 64.0 prints as "64", and toPlainString keeps 100 as
        // "100" instead of "1E+2".
        return BigDecimal.valueOf(height).stripTrailingZeros().toPlainString();
    }

    private static void requireFinite(double height) {
        if (!Double.isFinite(height)) throw new IllegalArgumentException("Choose a valid height.");
    }

    public Region region() {
        // The 1.0e-7 tolerance keeps a span that is short of the clearance only by rounding from
        // being rejected.
        if (hasHeight() && maxY - minY + 1.0e-7 < clearance)
            throw new IllegalArgumentException("The selected heights do not leave enough body clearance.");
        if (!hasHeight()) throw new IllegalArgumentException("Choose the allowed walking heights first. A ceiling is not required.");
        return new Region(boundaryVertices(), minY, maxY);
    }

    /**
     * In corner-block mode the vertices are passed to BlockOutline.expand with 0.5; otherwise an
     * unmodifiable copy is returned.
     */
    public List<Vertex> boundaryVertices() { return includeCornerBlocks ? BlockOutline.expand(vertices, 0.5) : List.copyOf(vertices); }

    /** Falls back to the raw vertices while the boundary cannot be built yet. */
    public List<Vertex> previewVertices() {
        try { return boundaryVertices(); } catch (IllegalArgumentException incomplete) { return List.copyOf(vertices); }
    }

    public void expandExistingBoundary() {
        // The snapshot is the derived boundary, not the raw vertices, so it already accounts for
        // corner-block mode.
        List<Vertex> original = boundaryVertices(), expanded = BlockOutline.expand(original, 1.0);
        beforeExpansion = original;
        vertices.clear();
        vertices.addAll(expanded);
        // The expanded vertices replace the raw ones directly, so they must not be expanded a
        // second time.
        includeCornerBlocks = false;
    }

    public boolean canRestoreExpansion() { return beforeExpansion != null; }

    public void restoreExpansion() {
        if (beforeExpansion == null) return;
        vertices.clear();
        vertices.addAll(beforeExpansion);
        // Restored vertices came from boundaryVertices, so corner-block mode stays off.
        includeCornerBlocks = false;
        beforeExpansion = null;
    }
}
