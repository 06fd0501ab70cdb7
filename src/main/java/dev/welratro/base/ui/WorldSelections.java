/*
 * Tracks, for each server and player, which namespace holds the player's selection mode, along
 * with a callback that ends it. A claim from a different namespace runs the old callback first,
 * `permits` checks ownership, `release` drops only the caller's own claim, and `clear` forgets a
 * server. Weak server keys let an unreferenced server's map be collected.
 */
package dev.welratro.base.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-authoritative ownership for temporary 3D world-selection modes.
 *
 * <p>These soft-locks may be cancelled by later claims from another namespace.
 */
public final class WorldSelections {
	private record Claim(String namespace, Runnable cancel) {}

	private static final Map<MinecraftServer, Map<UUID, Claim>> CLAIMS = new WeakHashMap<>();

	private WorldSelections() {}

	public static void claim(ServerPlayer player, String namespace, Runnable cancel) {
		Map<UUID, Claim> claims = CLAIMS.computeIfAbsent(player.level().getServer(), ignored -> new HashMap<>());
		Claim previous = claims.get(player.getUUID());
		// Re-claiming under the same namespace just replaces the callback without running the old
		// one.
		if (previous != null && !previous.namespace().equals(namespace)) {
			// The claim is removed before the callback runs, so a `release` from inside the
			// callback finds nothing to remove.
			claims.remove(player.getUUID());
			previous.cancel().run();
		}
		claims.put(player.getUUID(), new Claim(namespace, cancel));
	}

	public static boolean permits(ServerPlayer player, String namespace) {
		// A server with no map yields an empty one, so the player is permitted.
		Claim claim = CLAIMS.getOrDefault(player.level().getServer(), Map.of()).get(player.getUUID());
		return claim == null || claim.namespace().equals(namespace);
	}

	public static void release(ServerPlayer player, String namespace) {
		Map<UUID, Claim> claims = CLAIMS.get(player.level().getServer());
		if (claims != null) {
			// Returning null removes the entry, while another namespace's claim is kept.
			claims.computeIfPresent(player.getUUID(), (id, claim) -> claim.namespace().equals(namespace) ? null : claim);
		}
	}

	public static void clear(MinecraftServer server) {
		CLAIMS.remove(server);
	}
}
