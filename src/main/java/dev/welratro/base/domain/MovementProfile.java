/*
 * An immutable movement profile. The canonical constructor copies the block rules and excluded
 * locations and rejects too many rules or malformed rule keys. The shorter constructors default
 * onlyListed and emergencyCrossing to false, and vanilla() is a disabled profile with no rules.
 */
package dev.welratro.base.domain;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Data-driven movement preferences. Rules may target block IDs or tags (prefixed
 * with #), and a set of locations may be excluded.
 */
public record MovementProfile(boolean enabled, Map<String, PathPreference> blocks,
    Set<UUID> excludedLocations, boolean variation, boolean onlyListed, boolean emergencyCrossing) {
    public MovementProfile(boolean enabled, Map<String, PathPreference> blocks, Set<UUID> excludedLocations, boolean variation, boolean onlyListed) {
        this(enabled, blocks, excludedLocations, variation, onlyListed, false);
    }
    public MovementProfile(boolean enabled, Map<String, PathPreference> blocks,
            Set<UUID> excludedLocations, boolean variation) {
        this(enabled, blocks, excludedLocations, variation, false);
    }
    public MovementProfile {
        // The copies are made before the checks, so the limits apply to the stored unmodifiable
        // collections; Map.copyOf and Set.copyOf also throw on null elements.
        blocks = Map.copyOf(blocks);
        excludedLocations = Set.copyOf(excludedLocations);
        if (blocks.size() > 128 || excludedLocations.size() > 32)
            throw new IllegalArgumentException("Too many movement rules");
        for (String key : blocks.keySet()) {
            // A key must be a lowercase namespace:path, with an optional leading # for a tag; for
            // example, #minecraft:logs and minecraft:oak_planks pass, but Minecraft:Stone fails.
            if (!key.matches("#?[a-z0-9_.-]+:[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid block rule");
        }
    }
    public static MovementProfile vanilla() { return new MovementProfile(false, Map.of(), Set.of(), false); }
}
