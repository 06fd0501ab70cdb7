/*
 * Fabric client startup: binds the clock setting to its config file, then registers ClockHud
 * through Fabric-backed client hooks.
 */
package dev.welratro.base.platform.fabric;

import dev.welratro.base.client.ClockHud;

import net.fabricmc.api.ClientModInitializer;

public final class FabricClientEntrypoint implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		FabricClockSettings.register();
		ClockHud.register(new FabricClientHooks());
	}
}
