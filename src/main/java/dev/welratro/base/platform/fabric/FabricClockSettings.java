/*
 * Backs the client clock toggle with a TOML file in Fabric's config directory. It writes false
 * when the key is missing and saves on every change.
 */
package dev.welratro.base.platform.fabric;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.welratro.base.client.ClockSettings;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricClockSettings {
	private FabricClockSettings() {
	}

	public static void register() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve("welratro-base-client.toml");
		CommentedFileConfig config = CommentedFileConfig.builder(path).sync().build();
		config.load();
		if (!config.contains("showClock")) {
			config.set("showClock", false);
			config.save();
		}
		// Any value other than boolean true, including a missing or mistyped entry, reads as
		// false.
		ClockSettings.bind(() -> Boolean.TRUE.equals(config.get("showClock")), value -> {
			config.set("showClock", value);
			config.save();
		});
	}
}
