// Stand-in for Minecraft 26.1's Commands (the environment selection only).
package net.minecraft.commands;

public final class Commands {
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private Commands() {}
}
