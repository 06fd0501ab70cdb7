/*
 * Unit tests for Region and BlockOutline on shapes built from Vertex lists: body containment,
 * concave coverage, shared area, the box and fixed factories, and refused shapes.
 */
package dev.welratro.base.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegionTest {
    /**
     * Axis-aligned square from (0,0) to (size,size), vertices in order round the edge.
     */
    private static List<Vertex> square(double size) {
        return List.of(new Vertex(0, 0), new Vertex(size, 0), new Vertex(size, size), new Vertex(0, size));
    }

    private static void refused(String message, Runnable creation) {
        assertTrue(assertThrows(IllegalArgumentException.class, creation::run).getMessage().contains(message));
    }

    @Test
    void containsABodyOnlyWithinFootprintAndHeight() {
        Region room = new Region(square(10), 64, 67);
        assertTrue(room.contains(new Point(5, 64, 5), 0.6, 1.8));
        // Feet at 66 plus height 1.8 reach 67.8, above the top at 67.
        assertFalse(room.contains(new Point(5, 66, 5), 0.6, 1.8));
        // At x 9.9 a body 0.6 wide reaches 10.2, past the edge at x 10.
        assertFalse(room.contains(new Point(9.9, 64, 5), 0.6, 1.8));
    }

    @Test
    void coversOnlyTheConcaveFootprint() {
        Region corner = new Region(List.of(new Vertex(0, 0), new Vertex(10, 0), new Vertex(10, 4),
                new Vertex(4, 4), new Vertex(4, 10), new Vertex(0, 10)), 64, 67);
        assertTrue(corner.covers(1, 1, 3, 3));
        // This square lies in the cut-out quarter beyond x 4 and z 4: inside the bounding box,
        // outside the footprint.
        assertFalse(corner.covers(6, 6, 8, 8));
    }

    @Test
    void intersectsOnlyWithSharedArea() {
        Region room = new Region(square(10), 64, 67);
        // With half the width, 0.3, on each side, x 10.3 only touches the edge at 10, while x 10.2
        // overlaps to 9.9.
        assertFalse(room.intersects(new Point(10.3, 64, 5), 0.6, 1.8));
        assertTrue(room.intersects(new Point(10.2, 64, 5), 0.6, 1.8));
    }

    @Test
    void boxSpansWholeCornerBlocksAndFixedIsOneBlock() {
        Region box = Region.box(new Point(2, 64, 3), new Point(4, 65, 5), 3);
        // The upper corner counts as a whole block, so x runs 2 to 5 and z 3 to 6.
        assertEquals(List.of(new Vertex(2, 3), new Vertex(5, 3), new Vertex(5, 6), new Vertex(2, 6)), box.vertices());
        // The upper corner's y 65 plus the height argument 3.
        assertEquals(68, box.maxY());
        Region fixed = Region.fixed(new Point(10.5, 64, 10.5));
        assertTrue(fixed.isSingleBlock());
        assertEquals(new Point(10.5, 64, 10.5), fixed.center());
    }

    @Test
    void refusesCrossingEdgesTooFewPointsAndOversizeRegions() {
        // (4,4) comes before (4,0), so the edge from (0,0) to (4,4) crosses the one from (4,0) to
        // (0,4).
        refused("cross", () -> new Region(List.of(new Vertex(0, 0), new Vertex(4, 4), new Vertex(4, 0), new Vertex(0, 4)), 64, 66));
        refused("3 to 128", () -> new Region(List.of(new Vertex(0, 0), new Vertex(4, 4)), 64, 66));
        refused("larger than 512", () -> new Region(square(600), 64, 66));
    }

    @Test
    void outlineExpandsARectangleAndRefusesASharpCorner() {
        assertEquals(List.of(new Vertex(-0.5, -0.5), new Vertex(4.5, -0.5), new Vertex(4.5, 4.5), new Vertex(-0.5, 4.5)),
                BlockOutline.expand(square(4), 0.5));
        // The corner at (10,0) is about 5.7 degrees.
        refused("too sharp", () -> BlockOutline.expand(List.of(new Vertex(0, 0), new Vertex(10, 0), new Vertex(0, 1)), 0.5));
    }
}
