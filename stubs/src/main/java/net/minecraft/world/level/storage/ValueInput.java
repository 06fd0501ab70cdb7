// Stand-in for Minecraft 26.1's ValueInput: reads an entity's values from a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

@FunctionalInterface
public interface ValueInput {
    String getStringOr(String key, String fallback);

    static ValueInput of(CompoundTag tag) { return (key, fallback) -> tag.getString(key).orElse(fallback); }
}
