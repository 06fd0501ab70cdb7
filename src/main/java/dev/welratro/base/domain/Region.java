/*
 * A validated polygon footprint on the x-z plane with a y range. The constructor checks the point
 * count, height, extent, distinct neighbouring points, non-crossing edges and a minimum area. Box
 * queries clip the polygon to the box with four half-plane passes and compare the area that
 * remains. box and fixed build block-aligned rectangles from corner points.
 */
package dev.welratro.base.domain;

import java.util.ArrayList;
import java.util.List;

/** Immutable polygon footprint and vertical extent. All values are finite and bounded. */
public record Region(List<Vertex> vertices, double minY, double maxY) {
    /**
     * This one tolerance is shared by the distance, bounds, area, side-of-line and collinearity
     * tests.
     */
    private static final double EPSILON = 1e-7;

    public Region {
        vertices = List.copyOf(vertices);
        if (vertices.size() < 3 || vertices.size() > 128) throw new IllegalArgumentException("Choose 3 to 128 boundary points.");
        if (!Double.isFinite(minY) || !Double.isFinite(maxY) || maxY - minY < 0.1 || maxY - minY > 256) throw new IllegalArgumentException("The height range must be 0.1 to 256 blocks.");
        double minimumX = vertices.stream().mapToDouble(Vertex::x).min().orElseThrow();
        double maximumX = vertices.stream().mapToDouble(Vertex::x).max().orElseThrow();
        double minimumZ = vertices.stream().mapToDouble(Vertex::z).min().orElseThrow();
        double maximumZ = vertices.stream().mapToDouble(Vertex::z).max().orElseThrow();
        if (maximumX - minimumX > 512 || maximumZ - minimumZ > 512) throw new IllegalArgumentException("This location is larger than 512 blocks.");
        for (int i = 0; i < vertices.size(); i++) {
            Vertex first = vertices.get(i), firstEnd = vertices.get((i + 1) % vertices.size());
            // Because the index wraps, the closing edge from the last point back to the first is
            // also checked for coinciding ends.
            if (first.distanceSquared(firstEnd) < EPSILON) throw new IllegalArgumentException("Two consecutive points are in the same place.");
            for (int j = i + 1; j < vertices.size(); j++) {
                // Edges that share a corner always touch at that point, so neighbouring pairs,
                // including the closing edge paired with the first edge, are skipped; otherwise
                // the shared corner would register as a crossing.
                boolean adjacent = j == i + 1 || (i == 0 && j == vertices.size() - 1);
                if (!adjacent && segmentsIntersect(first, firstEnd, vertices.get(j), vertices.get((j + 1) % vertices.size())))
                    throw new IllegalArgumentException("The red edges cross. Move or remove a point.");
            }
        }
        // This rejects slivers and lines whose enclosed area is under half a square block, even if
        // no edges cross.
        if (area(vertices) < 0.5) throw new IllegalArgumentException("Draw an area with enough floor space.");
    }

    /**
     * minimum and maximum rescan all vertices on every call; nothing is cached.
     */
    public Point minimum() { return new Point(vertices.stream().mapToDouble(Vertex::x).min().orElseThrow(), minY, vertices.stream().mapToDouble(Vertex::z).min().orElseThrow()); }
    public Point maximum() { return new Point(vertices.stream().mapToDouble(Vertex::x).max().orElseThrow(), maxY, vertices.stream().mapToDouble(Vertex::z).max().orElseThrow()); }
    /**
     * The centre is taken at floor height (minY), in the middle of the bounding box rather than at
     * the polygon's centroid.
     */
    public Point center() { Point low = minimum(), high = maximum(); return new Point((low.x() + high.x()) / 2, minY, (low.z() + high.z()) / 2); }
    /**
     * A small tolerance above one block lets floating-point spans of exactly one block still count
     * as a single block.
     */
    public boolean isSingleBlock() { Point low = minimum(), high = maximum(); return high.x() - low.x() <= 1.0000001 && high.z() - low.z() <= 1.0000001; }
    public boolean contains(Point point, double width, double height) {
        // width is the full side of a square footprint centred on the point. The vertical span may
        // overshoot either bound by 0.05, and the footprint must be entirely covered.
        return point.y() >= minY - 0.05 && point.y() + height <= maxY + 0.05
            && covers(point.x() - width / 2, point.z() - width / 2, point.x() + width / 2, point.z() + width / 2);
    }
    public boolean intersects(Point point, double width, double height) {
        // The strict comparisons and the area threshold mean that merely touching the region,
        // vertically or on an edge, does not count as intersecting.
        return point.y() + height > minY && point.y() < maxY
            && intersectionArea(point.x() - width / 2, point.z() - width / 2, point.x() + width / 2, point.z() + width / 2) > EPSILON;
    }
    public boolean covers(double minX, double minZ, double maxX, double maxZ) {
        Point low = minimum(), high = maximum();
        // The cheap bounding-box rejection runs first, so most outside boxes skip the clipping
        // work.
        if (minX < low.x() - EPSILON || maxX > high.x() + EPSILON || minZ < low.z() - EPSILON || maxZ > high.z() + EPSILON) return false;
        // The box is covered when the overlap equals the box's own area; for an L-shaped region, a
        // box over the notch loses area in clipping and fails.
        return intersectionArea(minX, minZ, maxX, maxZ) >= (maxX - minX) * (maxZ - minZ) - EPSILON;
    }
    private double intersectionArea(double minX, double minZ, double maxX, double maxZ) {
        List<Vertex> clipped = clip(vertices, 0, minX, true);
        // The passes keep x ≥ minX, then x ≤ maxX, then z ≥ minZ, then z ≤ maxZ, each pass feeding
        // the next.
        clipped = clip(clipped, 0, maxX, false); clipped = clip(clipped, 1, minZ, true); clipped = clip(clipped, 1, maxZ, false);
        return area(clipped);
    }
    /**
     * This walks each edge from the previous to the current vertex, adding the crossing point
     * where the edge changes side and then the current vertex if it is inside; for example,
     * clipping the square (0,0)-(2,2) to x ≥ 1 leaves an area of 2.
     */
    private static List<Vertex> clip(List<Vertex> input, int axis, double edge, boolean keepGreater) {
        List<Vertex> output = new ArrayList<>();
        if (input.isEmpty()) return output;
        Vertex previous = input.getLast(); double previousValue = axis == 0 ? previous.x() : previous.z();
        boolean previousInside = keepGreater ? previousValue >= edge : previousValue <= edge;
        for (Vertex current : input) {
            double value = axis == 0 ? current.x() : current.z();
            boolean inside = keepGreater ? value >= edge : value <= edge;
            if (inside != previousInside) {
                // This is never a division by zero: the two values lie on opposite sides of the
                // edge, so they cannot be equal.
                double ratio = (edge - previousValue) / (value - previousValue);
                output.add(new Vertex(previous.x() + ratio * (current.x() - previous.x()), previous.z() + ratio * (current.z() - previous.z())));
            }
            if (inside) output.add(current);
            previous = current; previousValue = value; previousInside = inside;
        }
        return output;
    }
    private static double area(List<Vertex> points) {
        if (points.size() < 3) return 0;
        double total = 0; Vertex origin = points.getFirst();
        // Fans triangles out from the first point. Signed parts cancel for concave shapes, and the
        // absolute value makes either winding give the same area.
        for (int i = 1; i + 1 < points.size(); i++) total += cross(origin, points.get(i), points.get(i + 1));
        return Math.abs(total) / 2;
    }
    private static double cross(Vertex a, Vertex b, Vertex c) { return (b.x() - a.x()) * (c.z() - a.z()) - (b.z() - a.z()) * (c.x() - a.x()); }
    private static boolean onSegment(Vertex a, Vertex b, Vertex c) {
        return Math.abs(cross(a, b, c)) < EPSILON && c.x() >= Math.min(a.x(), b.x()) - EPSILON && c.x() <= Math.max(a.x(), b.x()) + EPSILON
            && c.z() >= Math.min(a.z(), b.z()) - EPSILON && c.z() <= Math.max(a.z(), b.z()) + EPSILON;
    }
    private static boolean segmentsIntersect(Vertex a, Vertex b, Vertex c, Vertex d) {
        // Each product is negative when a segment's ends lie strictly on opposite sides of the
        // other line. Touching and collinear overlaps are caught by onSegment instead.
        double first = cross(a, b, c) * cross(a, b, d);
        double second = cross(c, d, a) * cross(c, d, b);
        return (first < -EPSILON && second < -EPSILON) || onSegment(a, b, c) || onSegment(a, b, d) || onSegment(c, d, a) || onSegment(c, d, b);
    }
    /** Spans all blocks between two corners, rising the given height above the higher one. */
    public static Region box(Point first, Point second, int height) {
        // The +1 on the larger corner includes that whole block, so corners at x 3 and 5 give x 3
        // to 6; the top is the higher y plus height.
        double x0 = Math.min(first.x(), second.x()), z0 = Math.min(first.z(), second.z());
        double x1 = Math.max(first.x(), second.x()) + 1, z1 = Math.max(first.z(), second.z()) + 1;
        return new Region(List.of(new Vertex(x0, z0), new Vertex(x1, z0), new Vertex(x1, z1), new Vertex(x0, z1)),
            Math.min(first.y(), second.y()), Math.max(first.y(), second.y()) + height);
    }
    /** Creates a 1x1 region, three blocks high, centred on the given point. */
    public static Region fixed(Point spawn) { Point minimum = new Point(spawn.x() - .5, spawn.y(), spawn.z() - .5); return box(minimum, minimum, 3); }
}
