/*
 * Drives dialog forms through a UI fixture with a server, a player and the client. A form is shown
 * as a dialog, its inputs are set on the screen, and a button click carries the values back to
 * that button's handler. Autosave and clearing the dialog report values through onChange.
 */
package dev.welratro.base.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.client.DialogAutosave;
import dev.welratro.base.network.DialogActions;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.Input;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.server.dialog.input.SingleOptionInput;
import net.minecraft.server.dialog.input.TextInput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogFormTest {
    @TempDir Path folder;

    /**
     * Insertion order keeps the choice options fixed, a before b.
     */
    private static Map<String, String> choices() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("a", "Apple");
        values.put("b", "Bean");
        return values;
    }

    @Test
    void anOpenedFormIsAnsweredThroughTheClientWithItsValuesAndNonce() {
        UiFixture ui = new UiFixture(folder);
        List<CompoundTag> saved = new ArrayList<>();
        // Two buttons give two columns; the time of 545 becomes the two inputs startHour and
        // startMinute and is read back as the single value 545.
        DialogForm form = ui.form("Title", "Describe").text("name", "Name", "Bob", 16).choice("kind", "Kind", choices(), "b")
                .time("start", "Start", 545).button("Save", saved::add).button("Other", tag -> {});
        ui.show(form);
        var dialog = ui.dialog();
        assertEquals(List.of("name", "kind", "startHour", "startMinute"), dialog.common().inputs().stream().map(Input::key).toList());
        assertEquals(2, dialog.columns());
        // No exit button is declared, yet the dialog has one labelled Close.
        assertEquals("Close", dialog.exitAction().orElseThrow().button().label().getString());
        assertEquals(Component.literal("Describe"), ((PlainMessage) dialog.common().body().getFirst()).contents());
        ui.screen().setValue("name", "Ann");
        // The click goes through the client, so the Save handler gets Ann from the screen, the
        // default b for kind, and the form's nonce as a string.
        ui.click("Save");
        CompoundTag values = saved.getFirst();
        assertEquals("Ann", DialogForm.string(values, "name"));
        assertEquals("b", DialogForm.string(values, "kind"));
        assertEquals(545, DialogForm.minute(values, "start"));
        assertEquals(form.nonce().toString(), DialogForm.string(values, "nonce"));
        ui.screen().onClose();
        // The fixture counts closing the screen once.
        assertEquals(1, ui.closed);
    }

    @Test
    void idsOfOtherNamespacesReachThePlainHandler() throws Exception {
        UiFixture ui = new UiFixture(folder);
        // testmod is the fixture's namespace, already taken as a later test shows; othermod is not
        // registered.
        assertTrue(DialogActions.accepts(ui.server, Identifier.fromNamespaceAndPath("testmod", "x")));
        assertFalse(DialogActions.accepts(ui.server, Identifier.fromNamespaceAndPath("othermod", "x")));
        ui.show(ui.form("T", "D").button("Go", tag -> {}));
        String log = dev.welratro.base.TestWorld.logOf(() -> {
            // A click for an unregistered namespace is handled as vanilla handles it, which logs
            // the received action.
            new net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket(Identifier.fromNamespaceAndPath("othermod", "x"), Optional.empty()).handle(ui.player.connection);
            return null;
        });
        assertTrue(log.contains("Received custom click action othermod:x"));
    }

    @Test
    void retainedValuesErrorsAndInputRules() {
        UiFixture ui = new UiFixture(folder);
        CompoundTag submitted = new CompoundTag();
        submitted.putString("name", "Zed");
        submitted.putString("kind", "a");
        // retainValues replaces the initial values of name and kind with the submitted ones, and
        // error puts a red message first in the body.
        ui.show(ui.form("T", "D").error("Wrong").text("name", "Name", "", 16).choice("kind", "Kind", choices(), "b").retainValues(submitted));
        var inputs = ui.dialog().common().inputs();
        assertEquals("Zed", ((TextInput) inputs.get(0).control()).initial());
        assertEquals("a", ((SingleOptionInput) inputs.get(1).control()).initialValue());
        PlainMessage error = (PlainMessage) ui.dialog().common().body().getFirst();
        assertEquals("Wrong", error.contents().getString());
        assertTrue(error.contents().style().contains(ChatFormatting.RED));
        CompoundTag tag = new CompoundTag();
        tag.putString("long", "x".repeat(129));
        tag.putString("count", "12");
        tag.putString("word", "twelve");
        // string refuses a missing key and, as the 129-character value shows, a value over its
        // length limit.
        assertThrows(IllegalArgumentException.class, () -> DialogForm.string(tag, "missing"));
        assertThrows(IllegalArgumentException.class, () -> DialogForm.string(tag, "long"));
        // number parses a string: 12 is refused for the range 0 to 10 but accepted for 0 to 12, so
        // the upper bound is inclusive; a non-numeric string is refused.
        assertThrows(IllegalArgumentException.class, () -> DialogForm.number(tag, "count", 0, 10));
        assertThrows(IllegalArgumentException.class, () -> DialogForm.number(tag, "word", 0, 100));
        assertEquals(12, DialogForm.number(tag, "count", 0, 12));
    }

    @Test
    void aNamespaceIsTakenUntilItsHandleIsClosed() throws Exception {
        UiFixture ui = new UiFixture(folder);
        // testmod is held by the fixture, so claiming it again fails; othermod is free, and can be
        // taken again once its handle is closed.
        assertThrows(IllegalStateException.class, () -> DialogActions.register(ui.server, "testmod", (p, a, v) -> {}));
        AutoCloseable handle = DialogActions.register(ui.server, "othermod", (p, a, v) -> {});
        handle.close();
        DialogActions.register(ui.server, "othermod", (p, a, v) -> {}).close();
    }

    @Test
    void anEditedDialogIsAutosavedOnceAfterEightQuietTicks() {
        UiFixture ui = new UiFixture(folder);
        List<String> saved = new ArrayList<>();
        ui.show(ui.form("T", "D").onChange(values -> saved.add(DialogForm.string(values, "name"))).text("name", "Name", "Bob", 16));
        // A tick before the edit makes the edit the only change that follows.
        DialogAutosave.tick();
        ui.screen().setValue("name", "Ann");
        // Eight ticks after the edit are not enough to trigger a save.
        for (int tick = 0; tick < 8; tick++) DialogAutosave.tick();
        assertEquals(List.of(), saved);
        for (int tick = 0; tick < 20; tick++) DialogAutosave.tick();
        // The next twenty ticks give exactly one save, carrying the edited value.
        assertEquals(List.of("Ann"), saved);
    }

    @Test
    void clearingTheDialogSavesTheCurrentValues() {
        UiFixture ui = new UiFixture(folder);
        List<String> saved = new ArrayList<>();
        ui.show(ui.form("T", "D").onChange(values -> saved.add(DialogForm.string(values, "name"))).text("name", "Name", "Bob", 16));
        ui.screen().setValue("name", "Cy");
        // Clearing the dialog from the connection reports the edited name once and leaves no
        // screen open.
        Minecraft.getInstance().getConnection().clearDialog();
        assertEquals(List.of("Cy"), saved);
        assertEquals(null, Minecraft.getInstance().gui.screen());
    }
}
