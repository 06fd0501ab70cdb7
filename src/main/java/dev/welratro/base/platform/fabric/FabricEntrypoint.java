/*
 * Fabric common startup: wires Fabric server events into ServerEvents before running the mod's
 * shared initialization.
 */
package dev.welratro.base.platform.fabric;

import dev.welratro.base.WelraTroBaseMod;

import net.fabricmc.api.ModInitializer;

public final class FabricEntrypoint implements ModInitializer {
	@Override
	public void onInitialize() {
		FabricServerEvents.register();
		WelraTroBaseMod.initialize();
	}
}
