/*
 * A horizontal point whose constructor rejects non-finite coordinates and any beyond ±30,000,000,
 * so every region built from points stays bounded. distanceSquared skips the square root for
 * closeness checks.
 */
package dev.welratro.base.domain;

/** A horizontal point (x, z) in world coordinates. */
public record Vertex(double x, double z) {
    public Vertex {
        if (!Double.isFinite(x) || !Double.isFinite(z) || Math.abs(x) > 30_000_000 || Math.abs(z) > 30_000_000)
            throw new IllegalArgumentException("Invalid region point");
    }

    public double distanceSquared(Vertex other) { return (x - other.x) * (x - other.x) + (z - other.z) * (z - other.z); }
}
