// Stand-in for Minecraft 26.1's PlainMessage body.
package net.minecraft.server.dialog.body;

import net.minecraft.network.chat.Component;

public record PlainMessage(Component contents, int width) implements DialogBody {}
