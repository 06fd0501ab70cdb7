// Stand-in for Minecraft 26.1's CustomAll: a custom click whose payload is the additions merged
// with every input value.
package net.minecraft.server.dialog.action;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;

public record CustomAll(Identifier id, Optional<CompoundTag> additions) implements Action {
    @Override public Optional<ClickEvent> createAction(Map<String, Tag> values) {
        CompoundTag payload = additions.map(CompoundTag::copy).orElseGet(CompoundTag::new);
        values.forEach(payload::put);
        return Optional.of(new ClickEvent.Custom(id, Optional.of(payload)));
    }
}
