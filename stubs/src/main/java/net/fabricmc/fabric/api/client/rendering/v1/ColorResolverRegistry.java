// Stand-in for Fabric API's ColorResolverRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.ColorResolver;

public final class ColorResolverRegistry {
    private static final List<ColorResolver> RESOLVERS = new CopyOnWriteArrayList<>();

    private ColorResolverRegistry() {}

    /**
     * Only stored here; Fabric also caches its tints per level.
     */
    public static void register(ColorResolver resolver) { RESOLVERS.add(resolver); }
    public static List<ColorResolver> registered() { return List.copyOf(RESOLVERS); }
}
