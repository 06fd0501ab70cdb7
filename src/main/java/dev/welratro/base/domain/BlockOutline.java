/*
 * Grows a block outline outward by an inset and validates it as a Region both before and after.
 * The sign of the shoelace sum sets the winding, so each edge normal points outside whichever way
 * the corners run. Each corner moves to the point where its two offset edge lines meet. Straight
 * runs offset along one edge, while reversing edges and overly sharp corners are rejected.
 */
package dev.welratro.base.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves every corner of an outline outward by the given padding along both adjacent
 * edges. Corners whose displacement would exceed four times the padding are rejected.
 */
public final class BlockOutline {
    private BlockOutline() {}

    public static List<Vertex> expand(List<Vertex> blockCorners, double inset) {
        if (!Double.isFinite(inset) || inset <= 0.0 || inset > 1.0)
            throw new IllegalArgumentException("Choose an expansion up to one block.");
        // A Region is built here only for its checks: point count, size, repeated points and
        // crossing edges. The heights 0 and 2 just satisfy its height-range rule.
        new Region(blockCorners, 0.0, 2.0);
        Vertex origin = blockCorners.getFirst();
        double areaTwice = 0.0;
        for (int i = 0; i < blockCorners.size(); i++) {
            Vertex a = blockCorners.get(i), b = blockCorners.get((i + 1) % blockCorners.size());
            // This is the shoelace sum relative to the first corner; only its sign is used, as the
            // orientation.
            areaTwice += (a.x() - origin.x()) * (b.z() - origin.z()) - (b.x() - origin.x()) * (a.z() - origin.z());
        }
        double winding = Math.signum(areaTwice);
        List<Vertex> offset = new ArrayList<>();
        for (int i = 0; i < blockCorners.size(); i++) {
            Vertex previous = blockCorners.get((i + blockCorners.size() - 1) % blockCorners.size());
            Vertex current = blockCorners.get(i), next = blockCorners.get((i + 1) % blockCorners.size());
            // Each edge becomes the line a·x + b·z = c for the displacement. c uses the sum of the
            // absolute normal parts, so an axis-aligned edge moves by exactly inset and a 45° edge
            // by inset·√2.
            double a1 = winding * (current.z() - previous.z()), b1 = winding * (previous.x() - current.x());
            double a2 = winding * (next.z() - current.z()), b2 = winding * (current.x() - next.x());
            double c1 = inset * (Math.abs(a1) + Math.abs(b1)), c2 = inset * (Math.abs(a2) + Math.abs(b2));
            double determinant = a1 * b2 - b1 * a2;
            double x, z;
            if (Math.abs(determinant) < 1e-9) {
                // Parallel neighbouring edges that point opposite ways mean the outline turns back
                // on itself. If they point the same way, the corner is collinear and moves along
                // the shared normal by c1 divided by the normal's length.
                if (a1 * a2 + b1 * b2 <= 0.0)
                    throw new IllegalArgumentException("The boundary doubles back. Remove a point.");
                double lengthSquared = a1 * a1 + b1 * b1;
                x = a1 * c1 / lengthSquared; z = b1 * c1 / lengthSquared;
            } else {
                // This applies Cramer's rule. For the square (0,0),(1,0),(1,1),(0,1) with inset
                // 0.5, corner (1,0) gives x = 0.5 and z = -0.5, so it becomes (1.5,-0.5).
                x = (c1 * b2 - b1 * c2) / determinant;
                z = (a1 * c2 - c1 * a2) / determinant;
            }
            // A right angle moves each axis by exactly the inset, while acute corners push the
            // meeting point much further; anything beyond four insets on either axis is refused.
            if (Math.max(Math.abs(x), Math.abs(z)) > 4.0 * inset + 1e-7)
                throw new IllegalArgumentException("This corner is too sharp. Use a rectangle or spread the corner blocks apart.");
            offset.add(new Vertex(current.x() + x, current.z() + z));
        }
        // The check is repeated because offsetting can create crossings or sizes that the input
        // outline did not have.
        new Region(offset, 0.0, 2.0);
        return List.copyOf(offset);
    }
}
