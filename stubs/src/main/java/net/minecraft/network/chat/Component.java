// Stand-in for Minecraft 26.1's Component: styled text made of appended parts.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

public interface Component {
    /** This part's own text. */
    String text();
    Set<ChatFormatting> style();
    List<Component> siblings();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    /** The plain text of this part and every appended part. */
    default String getString() {
        StringBuilder builder = new StringBuilder(text());
        siblings().forEach(part -> builder.append(part.getString()));
        return builder.toString();
    }

    default MutableComponent copy() { return new MutableComponent(this); }
}
