/*
 * Shows region outlines to players as dust particles sent only to them. show stores a per-player
 * list of destinations that tick redraws every ten game ticks until the preview expires or the
 * player leaves, while drawDraft draws an in-progress selection once per call. Both go through
 * draw, which spreads a particle budget along the polygon edges and, when a top height is given,
 * along the top edges and vertical corners too.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.RouteDestination;
import dev.welratro.base.domain.Vertex;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class OutlineService {
    private record Preview(List<RouteDestination> locations, long expiresAt) {}
    private static final DustParticleOptions RED = new DustParticleOptions(0xFF3030, 0.55f);
    private static final DustParticleOptions SELECTED = new DustParticleOptions(0xFFD040, 0.85f);
    private final MinecraftServer server;
    /**
     * Keyed by player UUID; a newer show call replaces the previous preview.
     */
    private final Map<UUID, Preview> previews = new HashMap<>();

    public OutlineService(MinecraftServer server) {
        this.server = server;
    }

    public void show(ServerPlayer player, Collection<? extends RouteDestination> locations) {
        // Lasts 400 ticks of overworld game time; the list is copied so later changes to the
        // caller's collection are not drawn.
        previews.put(player.getUUID(), new Preview(List.copyOf(locations), time() + 400L));
    }

    public void tick() {
        if (time() % 10L != 0L) return;
        // Expired previews and those of offline players are dropped before drawing.
        previews.entrySet().removeIf(e -> e.getValue().expiresAt < time() || server.getPlayerList().getPlayer(e.getKey()) == null);
        for (var entry : previews.entrySet()) {
            var player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) continue;
            var locations = entry.getValue().locations;
            // Each region gets 640 split across the regions, kept between 24 and 320: one region
            // gets 320, four get 160, and forty get 24.
            int budget = Math.max(24, Math.min(320, (640 / Math.max(1, locations.size()))));
            // Only regions in the player's current dimension are drawn, as outlines at the
            // region's minimum Y with no top.
            for (var location : locations) if (location.dimension().equals(player.level().dimension().identifier().toString())) draw(player, location.region().vertices(), location.region().minY(), Double.NaN, true, budget);
        }
    }

    public void drawDraft(ServerPlayer player, RegionSelection draft) {
        double preview = draft.previewHeight();
        if (!Double.isFinite(preview)) return;
        // A top is drawn only when the draft shows volume and has a height, placed clearance below
        // maxY.
        double top = draft.showVolume && draft.hasHeight() ? draft.maxY - draft.clearance() : Double.NaN;
        List<Vertex> boundary = draft.previewVertices();
        // Fewer than three vertices draw as an open line.
        draw(player, boundary, preview, top, boundary.size() >= 3, 420);
        if (draft.highlightedIndex >= 0 && draft.highlightedIndex < draft.vertices.size()) {
            Vertex point = boundary.get(draft.highlightedIndex);
            // Marks the highlighted vertex with three larger yellow particles just above the
            // outline.
            player.level().sendParticles(player, SELECTED, true, false, point.x(), preview + .20, point.z(), 3, 0, .10, 0, 0);
        }
    }

    private void draw(ServerPlayer player, List<Vertex> points, double bottom, double top, boolean closed, int budget) {
        if (points.isEmpty()) return;
        // An open path with n points has n-1 segments; a closed one adds the edge back to the
        // first point.
        int segments = closed ? points.size() : points.size() - 1;
        if (segments == 0) { particle(player, points.getFirst().x(), bottom + .1, points.getFirst().z()); return; }
        double length = 0.0;
        for (int i = 0; i < segments; i++) length += Math.sqrt(points.get(i).distanceSquared(points.get((i + 1) % points.size())));
        boolean volume = Double.isFinite(top);
        // With a top, the length counts the bottom and top edges plus one vertical edge per
        // vertex.
        double totalLength = volume ? length * 2 + points.size() * Math.abs(top - bottom) : length;
        // Spacing never drops below 0.22, so short outlines use less than the budget: a closed 4
        // by 4 square has length 16, spacing 0.22, 19 steps and 20 particles per edge, 80 in all
        // out of 320.
        double spacing = Math.max(0.22, totalLength / budget);
        int remaining = budget;
        for (int i = 0; i < segments && remaining > 0; i++) {
            Vertex a = points.get(i), b = points.get((i + 1) % points.size());
            int steps = Math.max(1, (int) Math.ceil(Math.sqrt(a.distanceSquared(b)) / spacing));
            // Both endpoints are drawn, so each shared corner gets a particle from each of its
            // edges.
            for (int j = 0; j <= steps && remaining > 0; j++) {
                double t = j / (double) steps;
                double x = a.x() + (b.x() - a.x()) * t, z = a.z() + (b.z() - a.z()) * t;
                particle(player, x, bottom + .08, z); remaining--;
                if (volume && remaining > 0) { particle(player, x, top, z); remaining--; }
            }
            // Draws a vertical corner line at the segment's start, twice as sparse as the edges.
            for (double y = bottom; volume && y < top && remaining > 0; y += spacing * 2, remaining--) particle(player, a.x(), y, a.z());
        }
    }

    private void particle(ServerPlayer player, double x, double y, double z) {
        // A point more than 128 blocks from the player is skipped, though the caller still counts
        // it against the budget.
        if (player.distanceToSqr(x, y, z) > 128 * 128) return;
        player.level().sendParticles(player, RED, true, false, x, y, z, 1, 0, 0, 0, 0);
    }

    public void remove(UUID player) {
        previews.remove(player);
    }

    public void clear() {
        previews.clear();
    }

    private long time() {
        // All preview timing uses overworld game time, whatever dimension the player is in.
        return server.overworld().getGameTime();
    }
}
