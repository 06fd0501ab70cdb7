// Stand-in for Minecraft 26.1's ValueOutput: writes an entity's values into a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

@FunctionalInterface
public interface ValueOutput {
    void putString(String key, String value);

    static ValueOutput of(CompoundTag tag) { return tag::putString; }
}
