package dev.welratro.base.navigation;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class ServerPathBudgets {
    /**
     * Weak keys let a stopped server and its budget be collected without calling clear.
     */
    private static final Map<MinecraftServer, PathBudget> BUDGETS = new WeakHashMap<>();

    private ServerPathBudgets() {
    }

    public static PathBudget get(MinecraftServer server) {
        // One budget per server, advanced by that server's tick count.
        // The clock holds the server weakly, so the value does not keep its key alive.
        WeakReference<MinecraftServer> weak = new WeakReference<>(server);
        return BUDGETS.computeIfAbsent(server, key -> new PathBudget(() -> weak.get().getTickCount()));
    }

    public static void clear(MinecraftServer server) {
        BUDGETS.remove(server);
    }
}
