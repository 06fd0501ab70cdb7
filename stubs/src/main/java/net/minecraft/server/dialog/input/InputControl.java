// Stand-in for Minecraft 26.1's InputControl: a dialog input with its initial value.
package net.minecraft.server.dialog.input;

public interface InputControl {
    String initialValue();
}
