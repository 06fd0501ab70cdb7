// Stand-in for Minecraft 26.1's ItemBody: an item icon with an optional description.
package net.minecraft.server.dialog.body;

import java.util.Optional;

import net.minecraft.world.item.ItemStackTemplate;

public record ItemBody(ItemStackTemplate item, Optional<PlainMessage> description, boolean showDecorations, boolean showTooltip,
                       int width, int height) implements DialogBody {}
