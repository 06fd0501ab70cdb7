// Stand-in for Minecraft 26.1's ChatFormatting (the colours and styles the mod uses).
package net.minecraft;

public enum ChatFormatting { BOLD, GRAY, GREEN, AQUA, YELLOW, RED, WHITE }
