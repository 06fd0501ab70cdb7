package dev.welratro.base.domain;

/**
 * A position in world coordinates. Unlike Vertex it takes any value, so a non-finite floor height
 * can be carried and checked by the caller.
 */
public record Point(double x, double y, double z) {
    /**
     * Squared distance, so no square root is needed.
     */
    public double distanceSquared(Point other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }
}
