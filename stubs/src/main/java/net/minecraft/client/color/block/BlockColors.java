// Stand-in for Minecraft 26.1's BlockColors, built once when the client starts.
package net.minecraft.client.color.block;

public class BlockColors {
    public static BlockColors createDefault() { return new BlockColors(); }
}
