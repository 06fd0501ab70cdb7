// Stand-in for Minecraft 26.1's DimensionDataStorage: saved data of one world folder, encoded
// with each type's codec as JSON.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private static final Gson GSON = new Gson();
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    private Path file(SavedDataType<?> type) { return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            // Data is kept as JSON read and written with Gson, not as Minecraft's NBT files, and
            // nothing here applies the type's data fixing.
            try { return type.codec().decode(GSON.fromJson(Files.readString(file), Object.class)); }
            catch (IOException error) { throw new UncheckedIOException(error); }
        });
    }

    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) return;
            try {
                Files.createDirectories(file(type).getParent());
                Files.writeString(file(type), GSON.toJson(((SavedDataType<SavedData>) type).codec().encode(data)));
                data.setDirty(false);
            } catch (IOException error) { throw new UncheckedIOException(error); }
        });
    }
}
