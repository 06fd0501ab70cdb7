// Stand-in for NeoForge's RegisterColorHandlersEvent (block colours and colour resolvers).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.world.level.ColorResolver;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;

        public Block(BlockColors blockColors) { this.blockColors = blockColors; }

        public BlockColors getBlockColors() { return blockColors; }
    }

    public static class ColorResolvers extends RegisterColorHandlersEvent {
        private final List<ColorResolver> resolvers = new ArrayList<>();

        public void register(ColorResolver resolver) { resolvers.add(resolver); }
        public List<ColorResolver> resolvers() { return List.copyOf(resolvers); }
    }
}
