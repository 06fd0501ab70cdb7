/*
 * Builds and sends a server-side multi-action dialog and records the server handler behind each
 * button. The fluent methods collect inputs, body messages and buttons; each button's payload
 * carries the form's random nonce plus error and autosave flags, and its action id maps to a
 * handler in the actions map. open adds the close handler, assembles the body with any error shown
 * in red, and sends the dialog, while the static helpers read and bound-check submitted values.
 * Payloads are fixed when a button is built, so error, onChange and clientData must be set before
 * button is called.
 */
package dev.welratro.base.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.ActionButton;
import net.minecraft.server.dialog.CommonButtonData;
import net.minecraft.server.dialog.CommonDialogData;
import net.minecraft.server.dialog.DialogAction;
import net.minecraft.server.dialog.Input;
import net.minecraft.server.dialog.MultiActionDialog;
import net.minecraft.server.dialog.action.CustomAll;
import net.minecraft.server.dialog.body.DialogBody;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.server.dialog.input.InputControl;
import net.minecraft.server.dialog.input.SingleOptionInput;
import net.minecraft.server.dialog.input.TextInput;
import net.minecraft.server.level.ServerPlayer;

public final class DialogForm {
    private final String title, description, namespace;
    private final Function<String, String> help;
    /**
     * A fresh value for each form; every button payload carries it as a string under nonce.
     */
    private final UUID nonce = UUID.randomUUID();

    private final List<Input> inputs = new ArrayList<>();
    private final List<DialogBody> extraBody = new ArrayList<>();
    private final List<ActionButton> buttons = new ArrayList<>();
    /**
     * Keyed by action id, which is also the path of the identifier each button sends.
     */
    private final Map<String, Consumer<CompoundTag>> actions = new HashMap<>();

    private String exitLabel = "Close";
    private String error;
    private Consumer<CompoundTag> onChange;
    private CompoundTag clientData;

    public DialogForm clientData(String key, CompoundTag data) {
        // Replaces any earlier client data, so only the last key survives; copying keeps later
        // changes to the caller's tag out of the payload, which only the close button receives.
        clientData = new CompoundTag();
        clientData.put(key, data.copy());
        return this;
    }

    public DialogForm action(String key, Consumer<CompoundTag> action) {
        // Keys allow only lowercase letters and underscores, so they can never collide with the
        // generated action_N ids.
        if (!key.matches("[a-z_]+") || actions.putIfAbsent(key, action) != null) throw new IllegalArgumentException("Invalid or duplicate dialog action.");
        return this;
    }

    public DialogForm onChange(Consumer<CompoundTag> action) {
        this.onChange = action;
        // Buttons read onChange when they are built. Set it before adding buttons, or their
        // payloads lack the welratro_autosave flag.
        this.actions.put("autosave", this::saveChanges);
        // The client sends the values under "interrupted_save" when the server clears the dialog.
        this.actions.put("interrupted_save", this::saveChanges);
        return this;
    }

    public void saveChanges(CompoundTag values) {
        // Without an onChange handler, the autosave and interrupted_save actions accept values and
        // do nothing.
        if (onChange != null) onChange.accept(values);
    }

    public DialogForm(String namespace, Function<String, String> help, String title, String description) {
        this.namespace = namespace;
        this.help = help;
        this.title = title;
        this.description = description;
    }

    public UUID nonce() {
        return nonce;
    }

    public DialogForm error(String message) {
        error = message;
        return this;
    }

    public DialogForm retainValues(CompoundTag values) {
        // Only inputs already added are updated, so this must be called after the inputs are
        // declared.
        inputs.replaceAll(input -> {
            Optional<String> submitted = values.getString(input.key());
            // A missing or non-string value leaves the input as declared.
            if (submitted.isEmpty()) return input;
            var value = submitted.get();
            // Text longer than the input's own maxLength is dropped, and the original default is
            // kept.
            if (input.control() instanceof TextInput text && value.length() <= text.maxLength())
                return new Input(input.key(), new TextInput(text.width(), text.label(), text.labelVisible(), value, text.maxLength(), text.multiline()));
            // For a choice the value must equal an existing entry id: 7 among hour ids 0 to 23
            // becomes the initial entry, while 24 changes nothing.
            if (input.control() instanceof SingleOptionInput choice && choice.entries().stream().anyMatch(entry -> entry.id().equals(value)))
                return new Input(input.key(), new SingleOptionInput(choice.width(), choice.entries().stream().map(entry -> new SingleOptionInput.Entry(entry.id(), entry.display(), entry.id().equals(value))).toList(), choice.label(), choice.labelVisible()));
            return input;
        });
        return this;
    }

    public DialogForm exitLabel(String label) {
        exitLabel = label;
        return this;
    }

    public Map<String, Consumer<CompoundTag>> actions() {
        // Returns an immutable snapshot, so a copy taken before open lacks the close handler.
        return Map.copyOf(actions);
    }

    public DialogForm text(String key, String label, String value, int limit) {
        // Fixed width of 300 and single-line; value is the initial text and limit the maximum
        // length.
        inputs.add(new Input(key, new TextInput(300, Component.literal(label), true, value, limit, Optional.empty())));
        return this;
    }

    public DialogForm choice(String key, String label, Map<String, String> values, String selected) {
        var labels = new LinkedHashMap<String, Component>();
        // The iteration order of values becomes the dropdown order.
        values.forEach((value, name) -> labels.put(value, Component.literal(name)));
        return choiceLabels(key, label, labels, selected);
    }

    public DialogForm choiceLabels(String key, String label, Map<String, Component> values, String selected) {
        // Only the entry whose id equals selected starts chosen; if none matches, no entry is
        // marked.
        List<SingleOptionInput.Entry> entries = values.entrySet().stream().map(e -> new SingleOptionInput.Entry(e.getKey(), Optional.of(e.getValue()), e.getKey().equals(selected))).toList();
        inputs.add(new Input(key, new SingleOptionInput(300, entries, Component.literal(label), true)));
        return this;
    }

    public DialogForm body(DialogBody value) {
        extraBody.add(value);
        return this;
    }

    /** Adds an hour and a minute dropdown for a time given in minutes since midnight. */
    public DialogForm time(String key, String label, int minute) {
        var hours = new LinkedHashMap<String, String>();
        var minutes = new LinkedHashMap<String, String>();
        // Ids are unpadded numbers while labels are zero-padded, so minute() can parse the ids
        // back.
        for (int i = 0; i < 24; i++) hours.put(i + "", "%02d".formatted(i));
        for (int i = 0; i < 60; i++) minutes.put(i + "", "%02d".formatted(i));
        // For 605 the hour choice selects 10 and the minute choice 5; a value of 1440 or more
        // matches no hour and leaves that dropdown unmarked.
        choice(key + "Hour", label + " — hour", hours, minute / 60 + "");
        return choice(key + "Minute", label + " — minute", minutes, minute % 60 + "");
    }

    public DialogForm button(String label, Consumer<CompoundTag> action) {
        // Ids follow insertion order, so the first button gets action_0.
        String id = "action_" + buttons.size();
        actions.put(id, action);
        buttons.add(button(id, label));
        return this;
    }

    private ActionButton button(String id, String label) {
        // Client data goes only into the exit button; every other payload starts empty.
        var tag = clientData != null && id.equals("close") ? clientData.copy() : new CompoundTag();
        tag.putString("nonce", nonce.toString());
        if (error != null) tag.putString("welratro_error", error);
        if (onChange != null) tag.putBoolean("welratro_autosave", true);
        // A null help text means no tooltip; buttons are 160 wide and send all input values
        // together with the tag under namespace:id.
        return new ActionButton(
                new CommonButtonData(Component.literal(label), Optional.ofNullable(help.apply(label)).map(Component::literal), 160),
                Optional.of(new CustomAll(Identifier.fromNamespaceAndPath(namespace, id), Optional.of(tag))));
    }

    public void open(ServerPlayer player, Runnable close) {
        // Registered here rather than in the builder, replacing any earlier close handler, so each
        // open call binds the given Runnable.
        actions.put("close", tag -> close.run());
        var body = new ArrayList<DialogBody>();
        // The error, when set, comes first in red, followed by the description and then any extra
        // body in the order it was added.
        if (error != null) body.add(new PlainMessage(Component.literal(error).withStyle(ChatFormatting.RED), 340));
        body.add(new PlainMessage(Component.literal(description), 340));
        body.addAll(extraBody);
        // Escape closes the dialog, the dialog does not pause, and it closes after an action.
        var common = new CommonDialogData(Component.literal(title), Optional.empty(), true, false, DialogAction.CLOSE, body, inputs);
        // Uses two button columns; the exit button is built at this point, so it reflects the
        // current error and autosave state.
        player.openDialog(Holder.direct(new MultiActionDialog(common, buttons, Optional.of(button("close", exitLabel)), 2)));
    }

    public static String string(CompoundTag tag, String key) {
        // A missing or non-string value fails with the same message.
        String value = tag.getString(key).orElseThrow(() -> new IllegalArgumentException("Invalid input."));
        // Length is checked before trimming, so padding counts against the 128 limit.
        if (value.length() > 128) throw new IllegalArgumentException("Input is too long.");
        return value.trim();
    }

    public static int number(CompoundTag tag, String key, int min, int max) {
        // A non-numeric value throws NumberFormatException, itself an IllegalArgumentException, so
        // callers see one exception type.
        int value = Integer.parseInt(string(tag, key));
        if (value < min || value > max) throw new IllegalArgumentException("Value must be between " + min + " and " + max + ".");
        return value;
    }

    public static int minute(CompoundTag tag, String key) {
        // Reverses time: hour 10 and minute 5 give 605.
        return number(tag, key + "Hour", 0, 23) * 60 + number(tag, key + "Minute", 0, 59);
    }
}
