// Stand-in for Minecraft 26.1's KeyMapping: presses the host queues are consumed one by one.
package net.minecraft.client;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    private int clickCount;

    /** The stand-in has no key bindings to set, so the name, key and category are not kept. */
    public KeyMapping(String name, int defaultKey, Category category) {}

    /** NeoForge's addition: when the binding is active. The stand-in has no other bindings to clash with. */
    public void setKeyConflictContext(KeyConflictContext context) {}

    /** The host's key press. */
    public void press() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
