/*
 * Keeps a process-wide registry of named level conditions and turns it into a ConditionContext.
 * register adds a predicate under a namespaced id, and snapshot tests every registered predicate
 * against one level, collecting the ids that pass alongside the overworld clock time and the
 * weather.
 */
package dev.welratro.base.server;

import com.mojang.logging.LogUtils;

import dev.welratro.base.domain.ConditionContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;

public final class ConditionProviders {
    private static final Map<String, Predicate<ServerLevel>> PROVIDERS = new ConcurrentHashMap<>();
    private ConditionProviders() {}

    public static AutoCloseable register(String id, Predicate<ServerLevel> provider) {
        // Ids must look like namespace:path in lowercase; an invalid id fails before the map is
        // touched, and a duplicate fails without replacing the existing provider.
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || PROVIDERS.putIfAbsent(id, provider) != null)
            throw new IllegalArgumentException("Invalid or duplicate condition: " + id);
        // Closing removes the entry only while it still maps to this same provider.
        return () -> PROVIDERS.remove(id, provider);
    }

    public static ConditionContext snapshot(ServerLevel level) {
        Set<String> active = new HashSet<>();
        PROVIDERS.forEach((id, test) -> {
            try {
                if (test.test(level)) active.add(id);
            } catch (RuntimeException exception) {
                // A provider that throws is unregistered so later snapshots skip it; removing
                // entries during ConcurrentHashMap.forEach is permitted.
                PROVIDERS.remove(id, test);
                LogUtils.getLogger().warn("Disabled failing condition provider {}", id, exception);
            }
        });
        return new ConditionContext(level.getOverworldClockTime(), level.isRaining(), level.isThundering(), active);
    }
}
