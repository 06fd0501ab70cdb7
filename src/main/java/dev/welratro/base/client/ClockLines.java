package dev.welratro.base.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Supplier;

/** Client-local extension slot for small status rows around the clock. */
public final class ClockLines {
    /**
     * The skip-list map keeps providers in id order and allows registration while current()
     * iterates.
     */
    private static final Map<String, Supplier<List<String>>> PROVIDERS = new ConcurrentSkipListMap<>();

    private ClockLines() {}

    /** Registers a client-local provider until the returned handle is closed. */
    public static AutoCloseable register(String id, Supplier<List<String>> provider) {
        // A duplicate id fails instead of replacing the existing provider.
        if (PROVIDERS.putIfAbsent(id, provider) != null) throw new IllegalStateException("Duplicate clock contributor: " + id);
        // Removes the entry only while this exact provider is still registered, so a repeated
        // close does nothing.
        return () -> PROVIDERS.remove(id, provider);
    }

    /** Gathers at most six rows from all providers, in id order. */
    public static List<String> current() {
        // Providers are queried on every render. Rows after the sixth are dropped.
        return PROVIDERS.values().stream().flatMap(provider -> provider.get().stream()).limit(6).toList();
    }
}
