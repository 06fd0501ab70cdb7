/*
 * Boots the NeoForge path as a dedicated server and checks that no client config file appears and
 * no key is registered; the config is deleted first, so its absence comes from this boot alone.
 */
package dev.welratro.base.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

import standin.loader.Launch;

class NeoForgeDedicatedServerTest {
    @Test
    void aDedicatedServerRunsNoneOfTheClientPart() throws Exception {
        Path config = Path.of("config", "welratro-base-client.toml");
        Files.deleteIfExists(config);
        FMLEnvironment.setDist(Dist.DEDICATED_SERVER);
        Launch host = new Launch("neoforge");
        host.boot();
        assertFalse(Files.exists(config));
        assertEquals(List.of(), host.keys());
    }
}
