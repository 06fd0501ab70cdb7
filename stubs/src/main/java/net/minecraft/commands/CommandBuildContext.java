// Stand-in for Minecraft 26.1's CommandBuildContext (passed through only).
package net.minecraft.commands;

public interface CommandBuildContext {}
