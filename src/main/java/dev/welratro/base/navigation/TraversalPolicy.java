/*
 * Decides where a mob may stand and move during a route search in a server level, and what each
 * standing block costs. Standing checks run canStand, then checkStanding for the floor height,
 * then canOccupy and checkOccupancy, which test containment, excluded locations, the world border,
 * every block the body box touches and the supporting floor against the movement profile's block
 * preferences. canTraverse samples points along a segment through canOccupy, and cost adds
 * preference cost, edge penalties and seeded jitter. Between beginSearchSlice and endSearchSlice
 * results are memoized in per-slice maps; outside a slice every query recomputes. Each failed
 * check records its reason in lastRejection and, when a RouteDiagnostics is attached, in the
 * trace.
 */
package dev.welratro.base.navigation;

import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.domain.NavigationSettings;
import dev.welratro.base.domain.PathPreference;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;
import dev.welratro.base.domain.RouteDestination;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TraversalPolicy {
    /**
     * STRICT enforces forbidden-block and listed-floor rules; any other mode relaxes them through
     * relaxedSurface, and RECOVERY also lets a mob that starts inside an excluded location move
     * outward.
     */
    public enum SurfaceMode { STRICT, EMERGENCY_CROSSING, RECOVERY }

    private final PathfindingContext pathContext;
    private final TraversalCapabilities capabilities;
    private final ServerLevel level;
    private final Mob mob;
    private final NavigationSettings config;
    private final Region containment;
    private final boolean emergency;
    private final Point start;
    private final long seed;
    private final MovementProfile profile;
    private final Region destination;
    private boolean encounteredUnloaded;
    private RouteDiagnostics trace;
    private SurfaceMode surfaceMode = SurfaceMode.STRICT;

    public SurfaceMode surfaceMode() { return surfaceMode; }
    public void surfaceMode(SurfaceMode value) { this.surfaceMode = value; }
    /**
     * Offered only when the profile asks for it, no containment region is set and the policy is
     * not already in danger mode.
     */
    public boolean permitsEmergencyCrossing() {
        return profile.emergencyCrossing() && containment == null && !emergency;
    }

    /**
     * When true (and uncontained, not in danger), cost scales the preference cost to a tenth and
     * returns before edge penalties and jitter.
     */
    public boolean usesSurfaceNetwork() {
        return profile.enabled() && (profile.onlyListed() || !profile.blocks().isEmpty());
    }

    public boolean danger() {
        return emergency;
    }

    /**
     * Danger mode or any non-STRICT mode disables the FORBIDDEN and listed-floor checks in
     * checkOccupancy and the preference cost in cost.
     */
    private boolean relaxedSurface() {
        return emergency || surfaceMode != SurfaceMode.STRICT;
    }

    /**
     * Combines the constructor inputs that shape results other than level, mob and capabilities;
     * surfaceMode is not part of it.
     */
    Object searchIdentity() {
        return Arrays.asList(config.revision(), config.movement(), config.locations(),
                profile, containment, destination, emergency, seed);
    }

    /**
     * Looks only at the block 0.05 below the feet. Danger mode, a disabled profile or feet inside
     * the destination always pass; an unloaded floor fails; otherwise the floor must not be
     * FORBIDDEN and, with onlyListed, must match a rule.
     */
    public boolean allowedSurface(Point feet) {
        if (emergency || !profile.enabled() || destination != null
                && destination.contains(feet, 0.001, mob.getBbHeight())) return true;
        BlockPos floor = BlockPos.containing(feet.x(), feet.y() - 0.05, feet.z());
        if (!loaded(floor)) return false;
        BlockState state = level.getBlockState(floor);
        return preference(state) != PathPreference.FORBIDDEN
                && (!profile.onlyListed() || listed(state));
    }

    /**
     * Counts distinct failing floor blocks along the segment, sampled every 0.2 horizontally. From
     * (0,64,0) to (1,64,0) that is 5 samples at t=0.2 to 1.0; the start point is never sampled,
     * and a vertical or zero-length segment still checks the end once. The visited set makes one
     * bad block count once however many samples land on it.
     */
    public int disallowedExposure(Point from, Point to) {
        HashSet<BlockPos> visited = new HashSet<>();
        int result = 0;
        int samples = Math.max(1, (int) Math.ceil(Math.hypot(to.x() - from.x(),
                to.z() - from.z()) / 0.2));
        for (int i = 1; i <= samples; i++) {
            double t = (double) i / samples;
            Point point = new Point(
                    from.x() + (to.x() - from.x()) * t,
                    from.y() + (to.y() - from.y()) * t,
                    from.z() + (to.z() - from.z()) * t);
            BlockPos floor = BlockPos.containing(point.x(),
                    point.y() - 0.05, point.z());
            if (visited.add(floor) && !allowedSurface(point)) result++;
        }
        return result;
    }

    /**
     * Containment forces the vanilla profile; otherwise an enabled route profile of the
     * destination wins over the configured movement. The seed mixes the mob UUID hash with the
     * clock time floored to 24000-tick periods, so cost jitter stays fixed within a period and
     * shifts between periods.
     */
    public static TraversalPolicy forLocation(ServerLevel level, Mob mob,
                                              NavigationSettings config,
                                              Region containment,
                                              RouteDestination destination,
                                              boolean danger) {
        MovementProfile profile = containment != null ? MovementProfile.vanilla()
                : destination != null && destination.route().enabled()
                ? destination.route() : config.movement();
        return new TraversalPolicy(level, mob, config, containment, danger,
                mob.getUUID().hashCode() ^ Math.floorDiv(
                        level.getOverworldClockTime(), 24000L), profile,
                destination == null ? null : destination.region());
    }
    private String lastRejection = "none";
    /**
     * Per-slice memo maps keyed by immutable copies, since positions passed in may be mutable;
     * null outside a slice.
     */
    private Map<BlockPos, Point> searchFeet;
    private Map<BlockPos, Boolean> searchStanding;
    private Map<Occupancy, Boolean> searchOccupancy;
    private Map<BlockPos, Boolean> searchHazards;

    void trace(RouteDiagnostics value) { this.trace = value; }

    void traceEdge(Object from, Object to) {
        if (trace != null) trace.edge(from, to);
    }

    void traceCount(String reason, int count) {
        if (trace != null) trace.count(reason, count);
    }

    /**
     * The message supplier runs only if the trace asks for it, describing the block below, at and
     * above the origin.
     */
    void traceDeadEnd(BlockPos origin) {
        if (trace != null) trace.reject("VANILLA_NO_NEIGHBORS", () -> "origin=" + origin
                + " floor=" + diagnosticBlock(origin.below())
                + " body=" + diagnosticBlock(origin)
                + " head=" + diagnosticBlock(origin.above()));
    }

    public String lastRejection() { return lastRejection; }
    public String diagnosticSettings() {
        return "dimension=" + level.dimension().identifier()
                + " revision=" + config.revision()
                + " mode=" + surfaceMode + " profile=" + profile
                + " destination=" + destination + " containment=" + containment
                + " danger=" + emergency + " bodyWidth=" + mob.getBbWidth()
                + " bodyHeight=" + mob.getBbHeight();
    }
    /**
     * Always returns false so callers can return it directly. The position is copied because
     * callers such as the betweenClosed loop pass a cursor that changes on the next iteration,
     * before the lazy message may be built.
     */
    private boolean reject(String reason, Point feet, BlockPos block) {
        this.lastRejection = reason;
        if (trace != null) {
            BlockPos saved = block == null ? null : block.immutable();
            trace.reject(reason, () -> "feet=" + feet
                    + " block=" + saved + " state=" + diagnosticBlock(saved));
        }
        return false;
    }

    /**
     * Never loads a chunk: build height and getChunkNow are checked before reading the state. The
     * shift gives chunk coordinates, so x=-1 falls in chunk -1 and x=15 in chunk 0.
     */
    private String diagnosticBlock(BlockPos pos) {
        if (pos == null) return "n/a";
        if (level.isOutsideBuildHeight(pos)) return "outside_build_height";
        if (level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) == null) {
            return "unloaded";
        }
        BlockState state = level.getBlockState(pos);
        return state + " preference=" + preference(state)
                + " listed=" + listed(state);
    }

    /**
     * Logs a 5x5 square of columns around center, one entry each, covering from three blocks below
     * to two above; the text is built only when the supplier runs.
     */
    void diagnosticNeighborhood(RouteDiagnostics output, BlockPos center) {
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos column = center.offset(dx, 0, dz);
            output.log("ENDPOINT_COLUMN", () -> {
                StringBuilder text = new StringBuilder("column=" + column + " ");
                for (int dy = -3; dy <= 2; dy++) {
                    text.append("y=").append(column.getY() + dy).append(':')
                            .append(diagnosticBlock(column.offset(0, dy, 0))).append("; ");
                }
                return text.toString();
            });
        }
    }
    public boolean encounteredUnloaded() { return encounteredUnloaded; }

    public TraversalPolicy(ServerLevel level, Mob mob, NavigationSettings config,
                           Region containment, boolean emergency, long seed) {
        this(level, mob, config, containment, emergency, seed, config.movement());
    }

    public TraversalPolicy(ServerLevel level, Mob mob, NavigationSettings config,
                           Region containment, boolean emergency, long seed,
                           MovementProfile profile) {
        this(level, mob, config, containment, emergency, seed, profile, null);
    }
    public TraversalPolicy(ServerLevel level, Mob mob, NavigationSettings config,
                           Region containment, boolean emergency, long seed,
                           MovementProfile profile, Region destination) {
        this(level, mob, config, containment, emergency, seed, profile,
                destination, TraversalCapabilities.doorOpeningGround());
    }

    public TraversalPolicy(ServerLevel level, Mob mob, NavigationSettings config,
                           Region containment, boolean emergency, long seed,
                           MovementProfile profile, Region destination,
                           TraversalCapabilities capabilities) {
        this.pathContext = new PathfindingContext(level, mob);
        this.capabilities = capabilities;
        this.level = level; this.mob = mob; this.config = config;
        this.containment = containment; this.emergency = emergency;
        // The mob position at construction, used by the RECOVERY exclusion rule and the water
        // escape in checkOccupancy.
        start = new Point(mob.getX(), mob.getY(), mob.getZ());
        this.seed = seed; this.profile = profile; this.destination = destination;
    }
    /**
     * Block centre horizontally, vanilla floor level vertically; memoized within a slice.
     */
    public Point feet(BlockPos pos) {
        return searchFeet != null ? searchFeet.computeIfAbsent(pos.immutable(),
                this::floorFeet) : floorFeet(pos);
    }

    private Point floorFeet(BlockPos pos) {
        double floor = WalkNodeEvaluator.getFloorLevel(level, pos);
        return new Point(pos.getX() + 0.5, floor, pos.getZ() + 0.5);
    }

    public boolean canStand(BlockPos pos) {
        return searchStanding != null ? searchStanding.computeIfAbsent(pos.immutable(),
                this::checkStanding) : checkStanding(pos);
    }
    /**
     * Cache key for canOccupy pairing the feet point with whether support is required.
     */
    private record Occupancy(Point feet, boolean support) { }

    /**
     * Must be paired with endSearchSlice. Cached answers are not recomputed, so block changes
     * during a slice are not seen until the next one, and ending drops the maps so later calls
     * read fresh state.
     */
    void beginSearchSlice() {
        searchFeet = new HashMap<>();
        searchStanding = new HashMap<>();
        searchOccupancy = new HashMap<>();
        searchHazards = new HashMap<>();
    }

    void endSearchSlice() {
        searchFeet = null;
        searchStanding = null;
        searchOccupancy = null;
        searchHazards = null;
    }

    /**
     * Floor, body and the block two above must be loaded. The floor level must be finite and
     * within 1.1 of the block's y: a slab floor at 64.5 for pos y=64 passes, a floor found two
     * blocks lower fails FLOOR_HEIGHT.
     */
    private boolean checkStanding(BlockPos pos) {
        if (!loaded(pos) || !loaded(pos.above(2)) || !loaded(pos.below())) return false;
        Point feet = feet(pos);
        if (!Double.isFinite(feet.y()) || Math.abs(feet.y() - pos.getY()) > 1.1) {
            return reject("FLOOR_HEIGHT", feet, pos);
        }
        return canOccupy(feet, true);
    }
    public boolean canOccupy(Point feet, boolean requireSupport) {
        return searchOccupancy != null ? searchOccupancy.computeIfAbsent(
                new Occupancy(feet, requireSupport),
                key -> checkOccupancy(key.feet(), key.support())) : checkOccupancy(feet, requireSupport);
    }

    private boolean hazardous(BlockPos pos) {
        if (searchHazards != null) {
            return searchHazards.computeIfAbsent(pos.immutable(), this::checkHazard);
        }
        return checkHazard(pos);
    }

    /**
     * Classifies the vanilla path type by name: any name containing DAMAG or FIRE, any POWDER_SNOW
     * type, or exactly LAVA counts as a hazard.
     */
    private boolean checkHazard(BlockPos pos) {
        PathType type = WalkNodeEvaluator.getPathTypeStatic(pathContext, pos.mutable());
        String name = type.name();
        return name.contains("DAMAG") || name.contains("FIRE")
                || name.contains("POWDER_SNOW") || name.equals("LAVA");
    }

    /**
     * Check order is containment, excluded locations, world border, each block under the body,
     * then support; the first failure returns.
     */
    private boolean checkOccupancy(Point feet, boolean requireSupport) {
        double width = mob.getBbWidth();
        double height = mob.getBbHeight();
        boolean insideDestination = destination != null
                && destination.contains(feet, 0.001, height);
        if (containment != null && !emergency && !containment.contains(feet, width, height)) {
            return reject("OUTSIDE_CONTAINMENT", feet, null);
        }
        // Excluded locations are ignored in danger mode, when the id has no location, when it lies
        // in another dimension or when it does not touch the body.
        for (UUID id : config.movement().excludedLocations()) {
            var location = config.locations().get(id);
            if (emergency || location == null || !location.dimension().equals(
                    level.dimension().identifier().toString())
                    || !location.region().intersects(feet, width, height)) continue;
            // In RECOVERY a mob that started inside the location may use candidates farther from
            // its centre than the start, so it can work its way out but not deeper.
            if (surfaceMode == SurfaceMode.RECOVERY
                    && location.region().intersects(start, width, height)
                    && feet.distanceSquared(location.region().center())
                    > start.distanceSquared(location.region().center())) continue;
            return reject("EXCLUDED_REGION", feet, null);
        }
        // Shrunk 0.01 per side horizontally and 0.02 at top and bottom so merely touching walls,
        // ceiling or floor is not a collision; width 0.6 at x=10.5 spans 10.21 to 10.79.
        AABB box = new AABB(feet.x() - width / 2.0 + 0.01,
                feet.y() + 0.02, feet.z() - width / 2.0 + 0.01,
                feet.x() + width / 2.0 - 0.01, feet.y() + height - 0.02,
                feet.z() + width / 2.0 - 0.01);
        if (!level.getWorldBorder().isWithinBounds(box)) {
            return reject("WORLD_BORDER", feet, null);
        }
        VoxelShape bodyShape = Shapes.create(box);
        // Water escape: in danger, already in water, within 8 blocks of start and not more than
        // 0.1 lower. It permits water blocks and skips the support check.
        boolean escapeWater = emergency && mob.isInWater()
                && feet.distanceSquared(start) <= 8.0 * 8.0
                && feet.y() >= start.y() - 0.1;
        // The scan starts 0.1 below the box so the floor block is also checked for fire, lava and
        // hazards; feet at y=64.0 give minY 64.02, minus 0.1 floors to 63.
        for (BlockPos pos : BlockPos.betweenClosed(
                (int) Math.floor(box.minX),(int) Math.floor(box.minY - 0.1),
                (int) Math.floor(box.minZ), (int) Math.floor(box.maxX),
                (int) Math.floor(box.maxY), (int) Math.floor(box.maxZ))) {
            if (!loaded(pos)) return false;
            BlockState state = level.getBlockState(pos);
            if (NodeEvaluator.isBurningBlock(state) || state.getFluidState().is(FluidTags.LAVA)) {
                return reject("FIRE_LAVA", feet, pos);
            }
            if (state.getFluidState().is(FluidTags.WATER) && !escapeWater) {
                return reject("WATER", feet, pos);
            }
            if (hazardous(pos)) {
                return reject("VANILLA_HAZARD", feet, pos);
            }
            if (!insideDestination && !relaxedSurface()
                    && preference(state) == PathPreference.FORBIDDEN) {
                return reject("FORBIDDEN_BODY_BLOCK", feet, pos);
            }
            // Mob-interactable doors are exempt only from the collision test when the capabilities
            // open doors; hazard and preference checks still apply.
            boolean openableDoor = capabilities.opensDoors()
                    && state.is(BlockTags.MOB_INTERACTABLE_DOORS)
                    && state.getBlock() instanceof DoorBlock;
            // The block's collision shape is moved to world coordinates before intersecting it
            // with the body shape.
            if (!openableDoor && Shapes.joinIsNotEmpty(state.getCollisionShape(level, pos)
                    .move(pos.getX(), pos.getY(), pos.getZ()), bodyShape, BooleanOp.AND)) {
                return reject("BODY_COLLISION", feet, pos);
            }
        }
        // Support is the block containing the point 0.05 below the feet; it needs a non-empty
        // collision shape, must not burn, and outside relaxed mode or the destination must not be
        // FORBIDDEN and, with onlyListed, must be listed.
        if (requireSupport && !escapeWater) {
            BlockPos below = BlockPos.containing(feet.x(), feet.y() - 0.05, feet.z());
            if (!loaded(below)) return false;
            BlockState support = level.getBlockState(below);
            if (support.getCollisionShape(level, below).isEmpty()
                    || NodeEvaluator.isBurningBlock(support)
                    || !insideDestination && !relaxedSurface()
                    && preference(support) == PathPreference.FORBIDDEN) {
                return reject("INVALID_SUPPORT", feet, below);
            }
            if (!insideDestination && !relaxedSurface() && profile.enabled()
                    && profile.onlyListed() && !listed(support)) {
                return reject("FLOOR_NOT_LISTED", feet, below);
            }
        }
        return true;
    }
    public boolean canTraverse(Point from, Point to) {
        return canTraverse(from, to, false, 3.0);
    }

    public boolean canFollowPath(Point from, Point to, boolean airborne) {
        return canTraverse(from, to, airborne, airborne ? 3.6 : 3.0);
    }

    /**
     * Rise is capped at 1.26, drop at maximumDrop (3.0, or 3.6 airborne), horizontal length at
     * 2.1. Sampling is every 0.2 with at least two samples. On a sloped segment every sample but
     * the last is raised to the higher end, so the body must clear the whole span at that height:
     * from (0.5,64,0.5) to (1.5,65,0.5) gives 5 samples, the first four at y=65 without support,
     * the last at the end with support.
     */
    private boolean canTraverse(Point from, Point to,
                                boolean airborne, double maximumDrop) {
        if (from.y() - to.y() > maximumDrop || to.y() - from.y() > 1.26) {
            return reject("STEP_HEIGHT", to, null);
        }
        double horizontal = Math.hypot(to.x() - from.x(), to.z() - from.z());
        if (horizontal > 2.1) return reject("STEP_HORIZONTAL", to, null);
        int samples = Math.max(2, (int) Math.ceil(horizontal / 0.2));
        for (int i = 1; i <= samples; i++) {
            double t = (double) i / samples;
            double x = from.x() + (to.x() - from.x()) * t;
            double z = from.z() + (to.z() - from.z()) * t;
            double y = from.y() + (to.y() - from.y()) * t;
            if (Math.abs(from.y() - to.y()) > 0.01 && i < samples) {
                y = Math.max(from.y(), to.y());
            }
            if (!canOccupy(new Point(x, y, z),
                    !airborne && Math.abs(from.y() - to.y()) < 0.01 || i == samples)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Preference cost of the floor counts only for an enabled profile in strict mode; the
     * surface-network case returns early at a tenth of that cost.
     */
    public float cost(BlockPos pos) {
        Point feet = feet(pos);
        BlockState support = level.getBlockState(BlockPos.containing(
                feet.x(), feet.y() - 0.05, feet.z()));
        float base = profile.enabled() && !relaxedSurface()
                ? preference(support).cost() : 0.0F;
        if (usesSurfaceNetwork() && containment == null && !emergency) return base * 0.1F;
        if (!emergency && containment == null) base += edgePenalty(pos, support);
        if (profile.variation() && !emergency) {
            // Stable pseudo-random jitter per 6x6 column cell, mixed with the seed
            long mixed = Math.floorDiv(pos.getX(), 6) * 341873128712L
                    ^ Math.floorDiv(pos.getZ(), 6) * 132897987541L ^ seed;
            mixed ^= mixed >>> 33;
            mixed *= -49064778989728563L;
            // The low 8 bits add between 0 and 255/1024, about 0.25, to the cost.
            base += (mixed & 255L) / 1024.0F;
        }
        return base;
    }

    /**
     * For each horizontal direction, checks distance 1 then 2; the first missing comfortable floor
     * adds 0.85 at distance 1 or 0.2 at distance 2 and stops that direction, so the penalty ranges
     * from 0 to 3.4. On a listed support, neighbours count only if they too are listed and neither
     * AVOID nor FORBIDDEN.
     */
    private float edgePenalty(BlockPos pos, BlockState support) {
        boolean followRoad = profile.enabled() && listed(support);
        float penalty = 0.0F;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int distance = 1; distance <= 2; distance++) {
                BlockPos neighbor = pos.relative(direction, distance);
                if (!hasComfortableFloor(neighbor, feet(pos).y(), followRoad)) {
                    penalty += distance == 1 ? 0.85F : 0.2F;
                    break;
                }
            }
        }
        return penalty;
    }

    private boolean hasComfortableFloor(BlockPos pos, double originY,
                                        boolean followRoad) {
        // Tries the same level, one below, then one above; each must be loaded, standable and
        // within 1.26 of the origin floor height.
        for (int dy : new int[]{0, -1, 1}) {
            BlockPos candidate = pos.offset(0, dy, 0);
            if (!loaded(candidate.below()) || !canStand(candidate)) continue;
            Point feet = feet(candidate);
            if (Math.abs(feet.y() - originY) > 1.26) continue;
            BlockState support = level.getBlockState(BlockPos.containing(
                    feet.x(), feet.y() - 0.05, feet.z()));
            if (!followRoad || listed(support) && preference(support) != PathPreference.AVOID
                    && preference(support) != PathPreference.FORBIDDEN) return true;
        }
        return false;
    }

    /**
     * An exact block id rule wins. Otherwise any matching FORBIDDEN tag rule returns at once, else
     * the matching tag rule whose value is declared latest in PathPreference is used, and no match
     * gives ALLOWED.
     */
    private PathPreference preference(BlockState state) {
        if (!profile.enabled()) return PathPreference.ALLOWED;
        Map<String, PathPreference> rules = profile.blocks();
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        PathPreference exact = rules.get(blockId);
        if (exact != null) return exact;
        PathPreference matched = null;
        for (var entry : rules.entrySet()) {
            if (entry.getKey().startsWith("#") && state.is(TagKey.create(Registries.BLOCK,
                    Identifier.parse(entry.getKey().substring(1))))) {
                if (entry.getValue() == PathPreference.FORBIDDEN) return PathPreference.FORBIDDEN;
                if (matched == null || entry.getValue().ordinal() > matched.ordinal()) {
                    matched = entry.getValue();
                }
            }
        }
        return matched != null ? matched : PathPreference.ALLOWED;
    }

    /**
     * An unloaded chunk sets encounteredUnloaded, which nothing in this class clears, and records
     * a rejection before returning false.
     */
    public boolean loaded(BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) return reject("BUILD_HEIGHT", null, pos);
        boolean loaded = level.getChunkSource().getChunkNow(pos.getX() >> 4,
                pos.getZ() >> 4) != null;
        if (!loaded) {
            encounteredUnloaded = true;
            reject("UNLOADED_CHUNK", null, pos);
        }
        return loaded;
    }

    /**
     * A block is listed if its id or any matching "#" tag key has a rule, whatever preference that
     * rule gives.
     */
    private boolean listed(BlockState state) {
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (profile.blocks().containsKey(blockId)) return true;
        for (String key : profile.blocks().keySet()) {
            if (key.startsWith("#") && state.is(TagKey.create(Registries.BLOCK,
                    Identifier.parse(key.substring(1))))) return true;
        }
        return false;
    }

    public static Point point(Vec3 vector) {
        return new Point(vector.x, vector.y, vector.z);
    }
}
