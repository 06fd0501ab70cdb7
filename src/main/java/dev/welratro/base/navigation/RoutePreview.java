/*
 * Immutable result of a route preview: a status plus the route points, copied into an unmodifiable
 * list; complete is true for FOUND and ALREADY_THERE.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.Point;

import java.util.List;

public record RoutePreview(Status status, List<Point> points) {
    public enum Status { FOUND, ALREADY_THERE, NO_ROUTE, NO_DESTINATION_FLOOR, DESTINATION_UNLOADED, DIFFERENT_DIMENSION, WAITING, SLEEPING }

    public RoutePreview { points = List.copyOf(points); }

    public static RoutePreview empty(Status status) { return new RoutePreview(status, List.of()); }

    public boolean complete() { return status == Status.FOUND || status == Status.ALREADY_THERE; }

    public int distance() {
        double length = 0;
        for (int i = 1; i < points.size(); i++) length += Math.sqrt(points.get(i).distanceSquared(points.get(i - 1)));
        // Sums straight segment lengths and rounds up: points 3-4-5 apart give 5, a 5.2 total
        // gives 6, and fewer than two points give 0.
        return (int) Math.ceil(length);
    }
}
