/*
 * Mod entrypoint that NeoForge constructs with the mod bus and container. Server event bridging is
 * set up on every side; the clock config, its settings binding and HUD hooks only on a client.
 * Shared initialization runs last.
 */
package dev.welratro.base.platform.neoforge;

import dev.welratro.base.WelraTroBaseMod;
import dev.welratro.base.client.ClockHud;
import dev.welratro.base.client.ClockSettings;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("welratro_base")
public final class NeoForgeEntrypoint {
    public NeoForgeEntrypoint(IEventBus bus, ModContainer container) {
        // Registered outside the client check because a client also hosts an integrated server
        // that needs these bridges.
        NeoForgeServerEvents.register();
        if (FMLEnvironment.getDist().isClient()) {
            container.registerConfig(
                    ModConfig.Type.CLIENT,
                    NeoForgeClockSettings.SPEC,
                    "welratro-base-client.toml"
            );
            // Binding before ClockHud.register means the HUD can read and change visibility
            // through this NeoForge-backed config.
            ClockSettings.bind(NeoForgeClockSettings::visible, NeoForgeClockSettings::set);
            ClockHud.register(new NeoForgeClientHooks(bus));
        }
        WelraTroBaseMod.initialize();
    }
}
