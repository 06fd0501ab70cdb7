// Stand-in for Minecraft 26.1's BooleanOp (only AND is used).
package net.minecraft.world.phys.shapes;

public enum BooleanOp { AND }
