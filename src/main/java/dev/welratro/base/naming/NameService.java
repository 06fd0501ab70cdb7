/*
 * Turns classpath JSON name lists into cached NamePool objects and uses them to give entities
 * custom names. Every assigned or observed name is tracked in one UsedNames store kept in the
 * overworld's saved data. initialize picks an unused name and records its origin in the entity's
 * NameState, rename applies a validated user name, and removeConfiguration drops the state for a
 * given pool. Each of the three throws unless the entity is in a ServerLevel.
 */
package dev.welratro.base.naming;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.welratro.base.WelraTroBaseMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Loads name files and defines the shared name domain.
 *
 * <p>Configuration files must contain either an array
 * {@code ["Aragorn", "Legolas"]} or an object
 * {@code {"names": ["Aragorn", "Legolas"]}}. Duplicate names are ignored
 * case-insensitively. Each file is read once and then cached.
 */
public final class NameService {
    public static final int MAX_LENGTH = 48;
    /**
     * Keyed by resource id. A failed read caches an empty pool as well, so a broken file is not
     * re-read while this class is loaded.
     */
    private static final Map<Identifier, NamePool> POOLS = new ConcurrentHashMap<>();

    private NameService() {}

    public static NamePool load(Identifier resource) {
        // ConcurrentHashMap.computeIfAbsent runs read at most once per key, even when callers
        // race.
        return POOLS.computeIfAbsent(resource, NameService::read);
    }

    private static NamePool read(Identifier resource) {
        // Read from the classpath, e.g. welratro:names/elves.json becomes
        // assets/welratro/names/elves.json.
        String path = "assets/" + resource.getNamespace() + "/" + resource.getPath();
        try (InputStream stream = NameService.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) throw new IllegalArgumentException("Resource missing");
            try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                // An object without a names array gives null, which the next check rejects. Other
                // JSON shapes throw here and end up in the outer catch.
                JsonArray array = json.isJsonArray() ? json.getAsJsonArray()
                        : json.getAsJsonObject().getAsJsonArray("names");
                if (array == null || array.size() > 10_000) throw new IllegalArgumentException("Invalid names array");
                Map<String, String> names = new LinkedHashMap<>();
                for (JsonElement item : array) {
                    if (!item.isJsonPrimitive() || !item.getAsJsonPrimitive().isString())
                        throw new IllegalArgumentException("Names must be strings");
                    String name = validate(item.getAsString());
                    // Keying by lowercase keeps the first spelling in file order: for ["Ann",
                    // "ANN"] only "Ann" survives.
                    names.putIfAbsent(name.toLowerCase(Locale.ROOT), name);
                }
                if (names.isEmpty()) throw new IllegalArgumentException("Empty nameset");
                return new NamePool(List.copyOf(names.values()));
            }
        } catch (Exception error) {
            WelraTroBaseMod.LOGGER.warn("[WelraTro Names] Cannot load {}: {}. Automatic naming skipped.", resource, error.toString());
            return new NamePool(List.of());
        }
    }

    private static UsedNames history(Entity entity) {
        if (entity.level() instanceof ServerLevel level) {
            // Stored on the overworld whatever the entity's dimension, so all dimensions share one
            // history.
            return level.getServer().overworld().getDataStorage().computeIfAbsent(UsedNames.TYPE);
        }
        throw new IllegalStateException("Names are server-authoritative");
    }

    /** Assigns a generated name from the pool unless the entity already has a name or naming state. */
    public static void initialize(Entity entity, Identifier resource) {
        UsedNames used = history(entity);
        NamedEntity attachment = (NamedEntity) entity;
        // Existing names are recorded even when naming is skipped, so later generated names avoid
        // them.
        if (entity.hasCustomName()) used.remember(entity.getCustomName().getString());
        // An entity that already has a state keeps it, so repeated calls only record the current
        // name.
        if (attachment.welratro$nameState() != null) return;
        if (entity.hasCustomName()) {
            attachment.welratro$nameState(new NameState(resource.toString(), NameState.Source.VANILLA_EXISTING, ""));
            return;
        }

        Optional<String> name = load(resource).choose(entity.level().getRandom(), used::contains);
        // The setCustomName hook turns this state into USER_RENAMED, and the next line overwrites
        // it with AUTO_GENERATED. With an empty pool, VANILLA_EXISTING stays.
        attachment.welratro$nameState(new NameState(resource.toString(), NameState.Source.VANILLA_EXISTING, ""));
        name.ifPresent(value -> {
            entity.setCustomName(Component.literal(value));
            attachment.welratro$nameState(new NameState(resource.toString(), NameState.Source.AUTO_GENERATED, value));
            used.remember(value);
        });
    }

    public static String validate(String input) {
        // Length is checked before stripping and counts UTF-16 units, so surrounding spaces count
        // and a character outside the BMP uses two. The section sign is rejected because it starts
        // legacy formatting codes.
        if (input == null || input.length() > MAX_LENGTH || input.codePoints().anyMatch(c ->
                Character.isISOControl(c) || Character.getType(c) == Character.FORMAT
                        || Character.getType(c) == Character.SURROGATE || c == '§'))
            throw new IllegalArgumentException("Use 1–48 visible characters; no formatting or control characters.");
        String name = input.strip();
        // A string of only whitespace passes the checks above but is empty after strip, so it is
        // rejected here.
        if (name.isBlank()) throw new IllegalArgumentException("Enter a name (1–48 characters).");
        return name;
    }

    public static void rename(Entity entity, String input) {
        String name = validate(input);
        // history runs before setCustomName, so a client-side call throws before the name changes.
        UsedNames used = history(entity);
        entity.setCustomName(Component.literal(name));
        used.remember(name);
    }

    public static void removeConfiguration(Entity entity, Identifier resource) {
        // Only allowed on the server.
        history(entity);
        NamedEntity attachment = (NamedEntity) entity;
        NameState state = attachment.welratro$nameState();
        // Only a state created for the same pool string is removed.
        if (state == null || !state.pool().equals(resource.toString())) return;
        // The name is cleared only while it still equals the generated one, so a user-chosen name
        // survives removal.
        if (state.source() == NameState.Source.AUTO_GENERATED && entity.getCustomName() != null
                && entity.getCustomName().equals(Component.literal(state.generated())))
            entity.setCustomName(null);
        attachment.welratro$nameState(null);
    }

}
