// Stand-in for Minecraft 26.1's DialogBody.
package net.minecraft.server.dialog.body;

public interface DialogBody {}
