/*
 * Routes dialog actions to handlers by the action identifier's namespace, with a separate handler
 * table per server. register adds a handler and returns a closer that takes it out, while accepts
 * and handle look up the same table.
 */
package dev.welratro.base.network;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class DialogActions {
	private static final Map<MinecraftServer, Map<String, Handler>> HANDLERS = new ConcurrentHashMap<>();

	private DialogActions() {}

	public static AutoCloseable register(MinecraftServer server, String namespace, Handler handler) {
		// Rejects namespaces that are not valid in an identifier
		Identifier.fromNamespaceAndPath(namespace, "validate");
		// Adding runs inside the registry's compute, as does the closer's drop, so a handler never
		// lands in a server map that was just dropped.
		Map<String, Handler> handlers = HANDLERS.compute(server, (key, current) -> {
			Map<String, Handler> map = current != null ? current : new ConcurrentHashMap<>();
			// A duplicate namespace throws from inside compute, which leaves the registry
			// unchanged, so a freshly created empty map is never stored.
			if (map.putIfAbsent(namespace, handler) != null) {
				throw new IllegalStateException("Dialog namespace is already registered: " + namespace);
			}
			return map;
		});
		// Removes the namespace only while it still maps to this handler, so a second close has no
		// effect. The server entry is dropped once its map is empty, unless a newer map has
		// replaced it.
		return () -> HANDLERS.computeIfPresent(server, (key, current) -> {
			handlers.remove(namespace, handler);
			return current == handlers && handlers.isEmpty() ? null : current;
		});
	}

	public static boolean accepts(MinecraftServer server, Identifier action) {
		Map<String, Handler> handlers = HANDLERS.get(server);
		return handlers != null && handlers.containsKey(action.getNamespace());
	}

	public static void handle(MinecraftServer server, ServerPlayer player, Identifier action, Optional<Tag> payload) {
		Map<String, Handler> handlers = HANDLERS.get(server);
		Handler handler = handlers == null ? null : handlers.get(action.getNamespace());
		if (handler != null) {
			handler.handle(player, action, payload);
		}
	}

	@FunctionalInterface
	public interface Handler {
		void handle(ServerPlayer player, Identifier action, Optional<Tag> payload);
	}
}
