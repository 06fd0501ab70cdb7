// Stand-in for Minecraft 26.1's Registry: identifiers to values and back.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        // A repeated identifier simply replaces its entry here, where Minecraft's registries
        // throw.
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(values.get(id)); }
}
