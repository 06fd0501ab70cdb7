// Stand-in for FML's ModContainer: registers a config, loading or creating its file in the run
// folder's config/.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        try { spec.load(Files.createDirectories(Path.of("config").toAbsolutePath()).resolve(fileName)); }
        catch (IOException error) { throw new UncheckedIOException(error); }
    }
}
