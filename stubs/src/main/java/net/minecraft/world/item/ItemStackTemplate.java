// Stand-in for Minecraft 26.1's ItemStackTemplate: an item to show.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item) {}
