/*
 * Installs the server lifecycle hooks and then logs two startup lines. On each server tick, the
 * tick count is passed to that server's path budget so it can run queued work. On stop, the path
 * budget and the world selections held for that server are cleared. The second log line prints the
 * route diagnostics property, which reads "true" when it is unset.
 */
package dev.welratro.base;

import com.mojang.logging.LogUtils;

import dev.welratro.base.navigation.ServerPathBudgets;
import dev.welratro.base.platform.ServerEvents;
import dev.welratro.base.platform.ServerHooks;
import dev.welratro.base.ui.WorldSelections;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public final class WelraTroBaseMod {
    public static final String MOD_ID = "welratro_base";
    public static final Logger LOGGER = LogUtils.getLogger();

    private WelraTroBaseMod() {}

    /** Registers the shared server lifecycle hooks and logs the route diagnostic setting. */
    public static void initialize() {
        ServerEvents.register(new ServerHooks() {
            @Override
            public void tick(MinecraftServer server) { ServerPathBudgets.get(server).runQueued(server.getTickCount()); }

            @Override
            public void stopped(MinecraftServer server) {
                // Both holders are keyed by the server instance, so clearing them here drops that
                // server's state once it has stopped.
                ServerPathBudgets.clear(server); WorldSelections.clear(server);
            }
        });
        LOGGER.info("More Life: Base loaded.");
        LOGGER.info("[WelraTro Route] Diagnostic build 0.5.15. Route diagnostics enabled={} (default true, maximum 20000 lines per process). Capture server logs/latest.log after reproduction. Disable with -Dwelratro.routeDiagnostics=false.", System.getProperty("welratro.routeDiagnostics", "true"));
    }
}
