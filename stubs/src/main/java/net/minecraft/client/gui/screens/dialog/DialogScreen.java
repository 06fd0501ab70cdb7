// Stand-in for Minecraft 26.1's DialogScreen: holds the current input values; a button click, or
// closing through the exit button (onClose), sends its action with those values.
package net.minecraft.client.gui.screens.dialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.dialog.ActionButton;
import net.minecraft.server.dialog.Dialog;

public class DialogScreen extends Screen {
    private final Dialog dialog;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Supplier<Optional<ClickEvent>> onClose;
    private final DialogConnectionAccess connectionAccess;

    public DialogScreen(Dialog dialog, DialogConnectionAccess connectionAccess) {
        this.dialog = dialog;
        this.connectionAccess = connectionAccess;
        dialog.common().inputs().forEach(input -> values.put(input.key(), input.control().initialValue()));
        onClose = () -> dialog.exitAction().flatMap(ActionButton::action).flatMap(action -> action.createAction(tags()));
    }

    public Dialog dialog() { return dialog; }
    public Map<String, String> values() { return Map.copyOf(values); }

    /** The player edits an input. */
    public void setValue(String key, String value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("No input " + key);
        values.put(key, value);
    }

    public void click(ActionButton button) { button.action().flatMap(action -> action.createAction(tags())).ifPresent(this::send); }

    /** Leaves the dialog through its exit action. */
    public void onClose() {
        onClose.get().ifPresent(this::send);
        Minecraft.getInstance().gui.setScreen(null);
    }

    private Map<String, Tag> tags() {
        Map<String, Tag> tags = new LinkedHashMap<>();
        values.forEach((key, value) -> tags.put(key, new StringTag(value)));
        return tags;
    }

    private void send(ClickEvent event) {
        // Only custom actions reach the server in this stub. Other click events, such as running a
        // command or opening a link, are dropped, whereas the game's dialog screen carries them
        // out.
        if (event instanceof ClickEvent.Custom custom) connectionAccess.sendCustomAction(custom.id(), custom.payload());
    }
}
