// Stand-in for Minecraft 26.1's CommandSourceStack (a type parameter only).
package net.minecraft.commands;

public class CommandSourceStack {}
