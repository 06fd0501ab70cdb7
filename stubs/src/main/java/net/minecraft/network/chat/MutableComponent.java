// Stand-in for Minecraft 26.1's MutableComponent; equal by text, style and parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = Objects.requireNonNull(text); }

    MutableComponent(Component source) {
        this(source.text());
        style.addAll(source.style());
        siblings.addAll(source.siblings());
    }

    @Override public String text() { return text; }
    @Override public Set<ChatFormatting> style() { return style; }
    @Override public List<Component> siblings() { return siblings; }

    public MutableComponent append(String part) { return append(Component.literal(part)); }
    public MutableComponent append(Component part) { siblings.add(part); return this; }
    /**
     * Formats only pile up in a set here, while in the game a second colour replaces the first and
     * RESET clears the style.
     */
    public MutableComponent withStyle(ChatFormatting format) { style.add(format); return this; }

    @Override public boolean equals(Object other) {
        return other instanceof Component c && c.text().equals(text) && c.style().equals(style) && c.siblings().equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, style, siblings); }
    @Override public String toString() { return getString(); }
}
