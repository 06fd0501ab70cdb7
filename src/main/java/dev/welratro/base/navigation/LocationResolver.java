/*
 * Picks positions where a mob can stand inside a route destination's region. Columns are sampled
 * from the region centre, 48 seeded random points in the x/z bounds, the approach point clamped
 * into those bounds, a 3x3 patch at the edge point nearest the approach, and 2x2 patches at up to
 * 16 vertices. A column is kept only if the mob's footprint fits, and is then scanned upward for
 * supported blocks that the policy and region accept. Wandering returns at most one random result;
 * otherwise at most twelve are returned, nearest to the approach first.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;
import dev.welratro.base.domain.RouteDestination;
import dev.welratro.base.domain.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public final class LocationResolver {
    public Set<BlockPos> candidates(ServerLevel level, Mob mob, RouteDestination location, TraversalPolicy policy, long seed, boolean wander) {
        return candidates(level, mob, location, policy, seed, wander,
                new Point(mob.getX(), mob.getY(), mob.getZ()));
    }

    public Set<BlockPos> candidates(ServerLevel level, Mob mob, RouteDestination location,
                                    TraversalPolicy policy, long seed, boolean wander, Point approach) {
        // A destination in another dimension yields an empty set, not an error.
        if (!location.dimension().equals(level.dimension().identifier().toString())) return Set.of();
        Region region = location.region();
        Point center = region.center();
        // All randomness comes from this one seeded generator, so equal seeds and inputs sample
        // the same columns and make the same wander pick.
        Random random = new Random(seed);
        // Keeps insertion order and collapses duplicates, so the centre comes first and
        // overlapping samples are tested once.
        Set<BlockPos> samples = new LinkedHashSet<>();
        samples.add(BlockPos.containing(center.x(), center.y(), center.z()));
        if (!region.isSingleBlock()) {
            int minX = (int) Math.floor(region.minimum().x());
            // Subtracting one after ceil keeps only blocks that start below the maximum: a maximum
            // x of 14.0 gives maxX 13, while 14.2 gives 14.
            int maxX = (int) Math.ceil(region.maximum().x()) - 1;
            int minZ = (int) Math.floor(region.minimum().z());
            int maxZ = (int) Math.ceil(region.maximum().z()) - 1;
            for (int i = 0; i < 48; i++) {
                int x = minX + random.nextInt(maxX - minX + 1), z = minZ + random.nextInt(maxZ - minZ + 1);
                samples.add(new BlockPos(x, (int) Math.floor(region.minimum().y()), z));
            }
            // Approach x 3.7 with bounds 10 to 13 becomes column 10.
            samples.add(new BlockPos(Math.clamp((int)Math.floor(approach.x()), minX, maxX),
                    (int)Math.floor(region.minimum().y()), Math.clamp((int)Math.floor(approach.z()), minZ, maxZ)));
            double nearest = Double.POSITIVE_INFINITY, edgeX = center.x(), edgeZ = center.z();
            for (int i = 0; i < region.vertices().size(); i++) {
                Vertex a = region.vertices().get(i), b = region.vertices().get((i + 1) % region.vertices().size());
                double dx = b.x() - a.x(), dz = b.z() - a.z(), length = dx * dx + dz * dz;
                // t projects the approach onto segment a-b and is clamped so the point stays on
                // the segment. With a (0,0), b (10,0) and approach (4,5), t is 0.4, giving point
                // (4,0) at squared distance 25. A zero-length segment uses a.
                double t = length == 0 ? 0 : Math.clamp(((approach.x() - a.x()) * dx + (approach.z() - a.z()) * dz) / length, 0, 1);
                double px = a.x() + t * dx, pz = a.z() + t * dz;
                double distance = (px - approach.x()) * (px - approach.x()) + (pz - approach.z()) * (pz - approach.z());
                if (distance < nearest) { nearest = distance; edgeX = px; edgeZ = pz; }
            }
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                samples.add(new BlockPos((int)Math.floor(edgeX) + dx, (int)Math.floor(region.minY()), (int)Math.floor(edgeZ) + dz));
            }
            // A random start vertex lets different seeds cover different vertices when a polygon
            // has more than 16.
            int offset = random.nextInt(region.vertices().size());
            for (int index = 0; index < Math.min(16, region.vertices().size()); index++) {
                Vertex vertex = region.vertices().get((offset + index) % region.vertices().size());
                for (int dx = -1; dx <= 0; dx++) for (int dz = -1; dz <= 0; dz++) {
                    samples.add(new BlockPos((int)Math.floor(vertex.x()) + dx, (int)Math.floor(region.minY()), (int)Math.floor(vertex.z()) + dz));
                }
            }
        }

        Set<BlockPos> valid = new LinkedHashSet<>();
        for (BlockPos column : samples) {
            double half = mob.getBbWidth() / 2;
            // The footprint is the mob's width centred on the block centre; columns the region
            // does not cover are dropped before any block lookups.
            if (!region.covers(column.getX() + 0.5 - half, column.getZ() + 0.5 - half, column.getX() + 0.5 + half, column.getZ() + 0.5 + half))
                continue;
            // Scans ceil(maxY - minY) - 1 layers above the column, and never fewer than zero: minY
            // 64 and maxY 67 test dy 0 to 2.
            for (int dy = 0; dy <= Math.max(0, (int)Math.ceil(region.maxY() - region.minY()) - 1); dy++) {
                BlockPos candidate = column.above(dy);
                // Loading is checked before the block below is read, and that block needs a
                // non-empty collision shape to stand on.
                if (policy.loaded(candidate.below()) && !level.getBlockState(candidate.below()).getCollisionShape(level, candidate.below()).isEmpty()
                        && policy.canStand(candidate) && region.contains(policy.feet(candidate), mob.getBbWidth(), mob.getBbHeight())) {
                    valid.add(candidate.immutable());
                }
            }
        }
        if (wander) {
            List<BlockPos> shuffled = new ArrayList<>(valid); Collections.shuffle(shuffled, random);
            return new LinkedHashSet<>(shuffled.subList(0, Math.min(1, shuffled.size())));
        }
        // Ranked by squared distance from the approach to the block centre; the sort is stable on
        // this ordered stream, so ties keep sampling order.
        return valid.stream().sorted(Comparator.comparingDouble(p -> p.distToCenterSqr(approach.x(), approach.y(), approach.z()))).limit(12).collect(Collectors.toCollection(LinkedHashSet::new));
    }

}
