/*
 * Draws a route preview for one player by spacing red particles along each segment between
 * consecutive points, then adds a ring at the last point. The ring is green when the preview is
 * complete and yellow when it is not. Only positions within 128 blocks of the player are sent.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.Point;
import dev.welratro.base.navigation.RoutePreview;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Sends the current route as short-lived red dust particles visible to one player. */
public final class RoutePreviewDisplay {
	private static final DustParticleOptions RED = new DustParticleOptions(0xff3030, 0.6F);
	private static final DustParticleOptions GREEN = new DustParticleOptions(0x55ff77, 0.85F);
	private static final DustParticleOptions YELLOW = new DustParticleOptions(0xffc040, 0.85F);

	private RoutePreviewDisplay() {}

	/** Draws the route and a ring at its end, green for a complete route and yellow otherwise. */
	public static void draw(ServerPlayer player, RoutePreview preview) {
		List<Point> points = preview.points();
		if (points.isEmpty()) {
			return;
		}
		ServerLevel level = player.level();
		// Spacing is at least 0.25 blocks and widens on long routes; for example, a distance of
		// 210 gives 0.5.
		double spacing = Math.max(0.25D, preview.distance() / 420D);
		// This caps the red particles at 480, and only particles actually sent count against it.
		int remaining = 480;
		for (int i = 1; i < points.size() && remaining > 0; i++) {
			Point from = points.get(i - 1);
			Point to = points.get(i);
			// A segment 2 long at spacing 0.5 gives 4 steps, at t = 0, 0.25, 0.5 and 0.75. Its
			// endpoint is drawn as the next segment's first step, and a zero-length segment still
			// gets one step.
			int steps = Math.max(1, (int) Math.ceil(Math.sqrt(from.distanceSquared(to)) / spacing));
			for (int step = 0; step < steps && remaining > 0; step++) {
				double t = step / (double) steps;
				double x = from.x() + (to.x() - from.x()) * t;
				double y = from.y() + (to.y() - from.y()) * t + 0.15D;
				double z = from.z() + (to.z() - from.z()) * t;
				// Positions beyond 128 blocks are skipped without using up the budget.
				if (player.distanceToSqr(x, y, z) <= 128D * 128D) {
					level.sendParticles(player, RED, true, false, x, y, z, 1, 0, 0, 0, 0);
					remaining--;
				}
			}
		}
		// The end ring is drawn even when the red budget has run out.
		Point end = points.getLast();
		if (player.distanceToSqr(end.x(), end.y(), end.z()) > 128D * 128D) {
			return;
		}
		DustParticleOptions marker = preview.complete() ? GREEN : YELLOW;
		for (int i = 0; i < 12; i++) {
			// Twelve positions π/6 apart make a full circle of radius 0.35.
			double angle = Math.PI * i / 6D;
			level.sendParticles(player, marker, true, false,
					end.x() + Math.cos(angle) * 0.35D, end.y() + 0.2D, end.z() + Math.sin(angle) * 0.35D, 1, 0, 0, 0, 0);
		}
	}
}
