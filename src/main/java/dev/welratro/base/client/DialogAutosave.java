/*
 * Watches the open screen on each client tick for a dialog whose close action is a custom click
 * event carrying a compound payload with welratro_autosave set to true. Once that payload has
 * stayed the same for eight ticks and differs from the last snapshot sent, it is sent back as an
 * "autosave" custom action in the click event's namespace. flushInterrupted sends the current
 * payload at once as "interrupted_save". All tracking resets whenever the screen object changes.
 */
package dev.welratro.base.client;

import dev.welratro.base.mixin.DialogScreenAccess;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;

/**
 * Sends the values of a dialog marked for autosave once they have stayed
 * unchanged for eight ticks and differ from the last sent snapshot.
 */
public final class DialogAutosave {
    /**
     * screen is the last seen screen, compared by identity; observed is the latest payload
     * snapshot; sent is the last payload sent, or the first one seen.
     */
    private static Object screen;
    private static CompoundTag observed, sent;
    private static int quietTicks;
    private DialogAutosave() {}

    /** Saves the current editor immediately while its client connection still exists. */
    public static void flushInterrupted() {
        if (Minecraft.getInstance().gui.screen() instanceof DialogScreenAccess access
            && access.welratro$closeAction().get().orElse(null) instanceof ClickEvent.Custom custom
            && custom.payload().orElse(null) instanceof CompoundTag values
            && values.getBoolean("welratro_autosave").orElse(false))
            access.welratro$connection().sendCustomAction(Identifier.fromNamespaceAndPath(custom.id().getNamespace(), "interrupted_save"), Optional.of(values.copy()));
    }

    public static void tick() {
        var current = Minecraft.getInstance().gui.screen();
        // Any change of screen, including closing to none, drops both snapshots, so each new
        // dialog starts with a fresh baseline.
        if (current != screen) { screen = current; observed = sent = null; quietTicks = 0; }
        if (!(current instanceof DialogScreenAccess access)
            || !(access.welratro$closeAction().get().orElse(null) instanceof ClickEvent.Custom custom)
            || !(custom.payload().orElse(null) instanceof CompoundTag values)
            || !values.getBoolean("welratro_autosave").orElse(false)) return;

        // On first sight the payload is stored as both observed and sent, so a dialog that is
        // never edited is never sent. The copies keep the snapshots apart from the live payload,
        // so edits made in place still show up as differences.
        if (observed == null) { observed = values.copy(); sent = values.copy(); }
        else if (!observed.equals(values)) { observed = values.copy(); quietTicks = 0; }
        else if (++quietTicks >= 8 && !values.equals(sent)) {
            access.welratro$connection().sendCustomAction(Identifier.fromNamespaceAndPath(custom.id().getNamespace(), "autosave"), Optional.of(values.copy()));
            sent = values.copy();
        }
    }
}
