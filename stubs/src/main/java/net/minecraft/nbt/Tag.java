// Stand-in for Minecraft 26.1's NBT Tag: a copyable value.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
