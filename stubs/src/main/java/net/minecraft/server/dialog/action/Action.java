// Stand-in for Minecraft 26.1's dialog Action: the click event a button makes from the input
// values.
package net.minecraft.server.dialog.action;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;

public interface Action {
    Optional<ClickEvent> createAction(Map<String, Tag> values);
}
