// Stand-in for Fabric API's KeyMappingHelper: the registered bindings, for the host to press.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> KEYS = new CopyOnWriteArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping key) { KEYS.add(key); return key; }
    public static List<KeyMapping> registered() { return List.copyOf(KEYS); }
}
