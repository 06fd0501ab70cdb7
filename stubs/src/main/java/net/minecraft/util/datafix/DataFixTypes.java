// Stand-in for Minecraft 26.1's DataFixTypes (the stand-in applies no data fixes).
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA }
