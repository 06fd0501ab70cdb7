// Stand-in for Minecraft 26.1's SingleOptionInput: a choice of entries, one initially selected.
package net.minecraft.server.dialog.input;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;

public record SingleOptionInput(int width, List<Entry> entries, Component label, boolean labelVisible) implements InputControl {
    public record Entry(String id, Optional<Component> display, boolean initial) {}

    /** The initial entry, else the first. */
    @Override public String initialValue() {
        return entries.stream().filter(Entry::initial).findFirst().or(() -> entries.stream().findFirst()).map(Entry::id).orElse("");
    }
}
