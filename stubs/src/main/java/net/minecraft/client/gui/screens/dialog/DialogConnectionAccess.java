// Stand-in for Minecraft 26.1's DialogConnectionAccess: how a dialog screen reaches the server.
package net.minecraft.client.gui.screens.dialog;

import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface DialogConnectionAccess {
    void sendCustomAction(Identifier id, Optional<Tag> payload);
}
