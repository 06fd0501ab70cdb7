// Stand-in for Minecraft 26.1's LevelAccessor.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {}
