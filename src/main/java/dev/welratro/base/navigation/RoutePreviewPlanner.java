/*
 * Previews a mob's route to a destination over several calls, keeping one pending SearchJob per
 * mob UUID. find rejects cases it can settle at once, then findViaPoints advances the job: each
 * call pathfinds a separate probe mob from the current point toward the next waypoint or the final
 * target, appends the path's points, and returns WAITING until it reaches a final status. Reaching
 * a final status removes the job and returns every point gathered so far. A job restarts when the
 * destination, settings revision, movement, loop flag or the mob's start point changes, and
 * expires 1200 game ticks after it is created.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.JourneyCheckpoint;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.NavigationSettings;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.RouteDestination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;

public final class RoutePreviewPlanner {
    /**
     * The probe is moved along the route in place of the body, so the real mob never moves during
     * a preview.
     */
    private static final class SearchJob {
        final UUID location;
        final RouteDestination destination;
        final MovementProfile movement;
        final boolean loop;
        final long revision;
        final long expires;
        final Point originalStart;
        final Mob probe;
        ManagedGroundNavigation navigation;
        final List<Point> points = new ArrayList<>();
        /**
         * Index of the waypoint currently sought; it equals the waypoint count on the final leg.
         */
        int leg;

        SearchJob(Mob body, NavigationSettings config, RouteDestination destination, JourneyCheckpoint checkpoint, boolean loop, Function<Mob, Mob> probeFactory) {
            this.location = destination.id();
            this.destination = destination;
            this.movement = config.movement();
            this.loop = loop;
            this.revision = config.revision();
            // 1200 game ticks is one minute at the normal 20 ticks per second.
            this.expires = body.level().getGameTime() + 1200;
            this.originalStart = TraversalPolicy.point(body.position());
            this.probe = probeFactory.apply(body);
            probe.setPos(body.getX(), body.getY(), body.getZ());
            probe.setOnGround(true);
            points.add(originalStart);
            // Resumes from the checkpoint's waypoint, clamped so an index past the end starts on
            // the final leg; without a checkpoint the job starts at leg 0.
            if (checkpoint != null) leg = Math.min(checkpoint.waypointIndex(), destination.waypoints().size());
        }
    }

    private final PathBudget budget;
    private final Function<Mob, Mob> probeFactory;
    private final LocationResolver resolver = new LocationResolver();
    private final Map<UUID, SearchJob> jobs = new HashMap<>();

    public RoutePreviewPlanner(PathBudget budget, Function<Mob, Mob> probeFactory) {
        this.budget = budget;
        this.probeFactory = probeFactory;
    }

    public void remove(UUID id) {
        jobs.remove(id);
    }

    public void clear() {
        jobs.clear();
    }

    public RoutePreview find(Mob body, NavigationSettings config, RouteDestination location, JourneyCheckpoint checkpoint) {
        return find(body, config, location, checkpoint, false);
    }

    public RoutePreview find(Mob body, NavigationSettings config, RouteDestination location, JourneyCheckpoint checkpoint, boolean loop) {
        ServerLevel level = (ServerLevel) body.level();
        // A loop over waypoints A, A has only one distinct point and so cannot form a route.
        if (loop && location.waypoints().stream().distinct().count() < 2) return RoutePreview.empty(RoutePreview.Status.NO_ROUTE);
        if (!location.dimension().equals(level.dimension().identifier().toString())) return RoutePreview.empty(RoutePreview.Status.DIFFERENT_DIMENSION);
        if (body.isSleeping()) return RoutePreview.empty(RoutePreview.Status.SLEEPING);
        if (!body.onGround()) return RoutePreview.empty(RoutePreview.Status.WAITING);
        Point start = TraversalPolicy.point(body.position());
        // Already there only when not looping, the body's box is inside the region, no waypoints
        // remain, and for a one-block region the body stands within 0.3 horizontally of its
        // center; at offsets 0.3 and 0.4 the distance is 0.5, so the search proceeds.
        if (!loop && location.region().contains(start, body.getBbWidth(), body.getBbHeight()) && (checkpoint == null || checkpoint.waypointIndex() >= location.waypoints().size()) && (!location.region().isSingleBlock() || Math.hypot(start.x() - location.region().center().x(), start.z() - location.region().center().z()) < 0.3)) return new RoutePreview(RoutePreview.Status.ALREADY_THERE, List.of(start));
        // Loops ignore the checkpoint and always start from the first waypoint.
        return findViaPoints(body, config, location, loop ? null : checkpoint, loop);
    }

    private RoutePreview findViaPoints(Mob body, NavigationSettings config, RouteDestination location, JourneyCheckpoint checkpoint, boolean loop) {
        ServerLevel level = (ServerLevel) body.level();
        SearchJob job = jobs.get(body.getUUID());
        // Expired jobs of other mobs are pruned here, and this mob's own job is checked for expiry
        // below.
        jobs.entrySet().removeIf(entry -> !entry.getKey().equals(body.getUUID()) && entry.getValue().expires < level.getGameTime());
        // A start that drifts more than 0.1 blocks from the job's start, 0.01 squared, also
        // restarts the search.
        if (job == null || !job.location.equals(location.id()) || job.revision != config.revision() || !job.movement.equals(config.movement()) || !job.destination.equals(location) || job.loop != loop || job.originalStart.distanceSquared(TraversalPolicy.point(body.position())) > 0.01) {
            job = new SearchJob(body, config, location, checkpoint, loop, probeFactory);
            jobs.put(body.getUUID(), job);
        }
        if (job.expires < level.getGameTime()) return finish(body, job, RoutePreview.Status.NO_ROUTE);
        // Created once per job and reused, so a search left pending can go on in the next call.
        if (job.navigation == null) job.navigation = new ManagedGroundNavigation(job.probe, level, budget);
        ManagedGroundNavigation navigation = job.navigation;
        TraversalPolicy policy = TraversalPolicy.forLocation(level, job.probe, config, null, location, false);
        navigation.setPolicy(policy);
        boolean finalLeg = job.leg == location.waypoints().size();
        Set<BlockPos> targets;
        // On a loop's final leg the target is the first waypoint, closing the circuit, rather than
        // the destination region.
        if (finalLeg && !loop) targets = resolver.candidates(level, job.probe, location, policy, body.getUUID().hashCode() ^ 1, false);
        else {
            BlockPos target = WaypointProgress.node(location.waypoints().get(finalLeg ? 0 : job.leg));
            // Shifting right by 4 gives the chunk coordinate, so x = -1 falls in chunk -1; a null
            // chunk means it is not loaded.
            if (level.getChunkSource().getChunkNow(target.getX() >> 4, target.getZ() >> 4) == null) return finish(body, job, RoutePreview.Status.DESTINATION_UNLOADED);
            targets = policy.canStand(target) ? Set.of(target) : Set.of();
        }
        // An empty target set ends the final leg as NO_DESTINATION_FLOOR, loops included, but any
        // earlier leg as NO_ROUTE.
        if (targets.isEmpty()) return finish(body, job, finalLeg ? RoutePreview.Status.NO_DESTINATION_FLOOR : RoutePreview.Status.NO_ROUTE);
        Path path = navigation.createPath(targets, 0);
        // Returning WAITING without finish keeps the job so the next call continues the same
        // search.
        if (navigation.budgetDenied() || navigation.searchPending()) return RoutePreview.empty(RoutePreview.Status.WAITING);
        if (path == null || !navigation.canFollow(path)) return finish(body, job, RoutePreview.Status.NO_ROUTE);
        // When there are several nodes, the first is skipped because it is where the probe stands,
        // already the last stored point.
        for (int i = path.getNodeCount() > 1 ? 1 : 0; i < path.getNodeCount(); i++) job.points.add(policy.feet(path.getNodePos(i)));
        // Partial path: move the probe to its end and continue the search from there next time.
        if (!path.canReach() && navigation.searchCanContinue()) {
            Point end = job.points.getLast();
            // A partial path ending where the probe already stands makes no progress, so it ends
            // as NO_ROUTE rather than waiting forever.
            if (end.distanceSquared(TraversalPolicy.point(job.probe.position())) < 0.01) return finish(body, job, RoutePreview.Status.NO_ROUTE);
            job.probe.setPos(end.x(), end.y(), end.z());
            job.probe.setOnGround(true);
            navigation.stop();
            return RoutePreview.empty(RoutePreview.Status.WAITING);
        }
        // A complete path still counts only if it ends on one of the requested targets.
        if (!path.canReach() || !targets.contains(path.getTarget())) return finish(body, job, RoutePreview.Status.NO_ROUTE);
        if (finalLeg) return finish(body, job, RoutePreview.Status.FOUND);
        // Waypoint reached: start the next leg from here.
        Point end = job.points.getLast();
        job.probe.setPos(end.x(), end.y(), end.z());
        job.probe.setOnGround(true);
        // After the last waypoint the leg equals the waypoint count, so the next call takes the
        // final leg.
        job.leg++;
        return RoutePreview.empty(RoutePreview.Status.WAITING);
    }

    private RoutePreview finish(Mob body, SearchJob job, RoutePreview.Status status) {
        jobs.remove(body.getUUID());
        // The points start with the body's position at job creation, and the record copies them.
        return new RoutePreview(status, job.points);
    }
}
