// Stand-in for Minecraft 26.1's dialog Input: a key and its control.
package net.minecraft.server.dialog;

import net.minecraft.server.dialog.input.InputControl;

public record Input(String key, InputControl control) {}
