// Stand-in for Minecraft 26.1's Dialog.
package net.minecraft.server.dialog;

import java.util.Optional;

public interface Dialog {
    CommonDialogData common();
    Optional<ActionButton> exitAction();
}
