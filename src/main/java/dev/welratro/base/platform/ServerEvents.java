/*
 * Fans server events out to registered ServerHooks in registration order: fire calls each one, and
 * consume stops at the first that returns true. The copy-on-write list lets hooks register during
 * a pass without disturbing it.
 */
package dev.welratro.base.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class ServerEvents {
	private static final List<ServerHooks> HOOKS = new CopyOnWriteArrayList<>();

	private ServerEvents() {}

	public static void register(ServerHooks hooks) {
		HOOKS.add(hooks);
	}

	public static void fire(Consumer<ServerHooks> event) {
		HOOKS.forEach(event);
	}

	public static boolean consume(Predicate<ServerHooks> event) {
		for (ServerHooks hooks : HOOKS) {
			if (event.test(hooks)) {
				return true;
			}
		}
		return false;
	}
}
