// Stand-in for Minecraft 26.1's Items (air only; blocks carry their own items).
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();

    private Items() {}
}
