/*
 * Shows the editing player a hint on the action bar and draws small red rings at nearby waypoints.
 * When a point is being moved, the hint names that point instead of the waypoint count.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.Point;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Sends visible waypoint markers and selection guidance only to the editing player. */
public final class WaypointDisplay {
	private static final DustParticleOptions RED = new DustParticleOptions(0xff3030, 0.8F);

	private WaypointDisplay() {}

	/**
	 * `moving` is a zero-based index shown one-based in the hint, and any negative value means no
	 * point is being moved.
	 */
	public static void draw(ServerPlayer player, List<Point> points, int moving) {
		ServerLevel level = player.level();
		// The `true` argument sends the text to the action bar rather than to chat.
		player.sendSystemMessage(Component.literal(moving >= 0
				? "New position for point " + (moving + 1) + " · Click a floor block"
				: points.size() + " waypoints · Click a floor to add · Sneak + right-click: list"), true);
		// At most 32 rings are drawn per call.
		int remaining = 32;
		for (Point point : points) {
			if (player.distanceToSqr(point.x(), point.y(), point.z()) > 64D * 64D) {
				continue;
			}
			// The post-decrement lets 32 in-range points through and stops at the 33rd. Points out
			// of range never reach this check.
			if (remaining-- == 0) {
				break;
			}
			for (int i = 0; i < 8; i++) {
				// Eight positions π/4 apart form the ring.
				double angle = Math.PI * i / 4D;
				level.sendParticles(player, RED, true, false,
						point.x() + Math.cos(angle) * 0.35D, point.y() + 0.12D, point.z() + Math.sin(angle) * 0.35D, 1, 0, 0, 0, 0);
			}
		}
	}
}
