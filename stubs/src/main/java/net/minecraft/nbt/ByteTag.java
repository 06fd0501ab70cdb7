// Stand-in for Minecraft 26.1's ByteTag (booleans are stored as bytes).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    @Override public Tag copy() { return this; }
}
