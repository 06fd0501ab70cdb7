// Stand-in for Minecraft 26.1's KeyMapping: presses the host queues are consumed one by one.
package net.minecraft.client;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    private final String name;
    private final int defaultKey;
    private final Category category;
    private int clickCount;
    private KeyConflictContext conflictContext = KeyConflictContext.UNIVERSAL;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name; this.defaultKey = defaultKey; this.category = category;
    }


    /** NeoForge's addition: when the binding is active. */
    public void setKeyConflictContext(KeyConflictContext context) { conflictContext = context; }

    /** The host's key press. */
    public void press() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
