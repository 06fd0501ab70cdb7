/*
 * Renders route-block selections for the player: readable block names, a coloured status per
 * PathPreference, dialog body entries with item icons, chat confirmations and a rotating
 * action-bar line. The static helpers build components from a block key and its rule. An instance
 * keeps only the timing state for the action bar: focus resets the rotation start, and show
 * advances one entry every three seconds while sending at most once every 750 ms.
 */
package dev.welratro.base.ui;

import dev.welratro.base.domain.PathPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.body.ItemBody;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Item icons and short action-bar status for the route block editor. */
public final class RouteBlockDisplay {

    /** Turns block key into Title Case display name. */
    public static Component name(String key) {
        // Unparseable keys are shown unchanged, for example "minecraft:oak_planks" gives "Oak
        // Planks" and "example:blue_tile" gives "Blue Tile (example)".
        Identifier id = Identifier.tryParse(key);
        if (id == null) return Component.literal(key);
        String words = Arrays.stream(id.getPath().split("_"))
            .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
            .collect(Collectors.joining(" "));
        return Component.literal(words + (id.getNamespace().equals("minecraft") ? "" : " (" + id.getNamespace() + ")"));
    }

    /** Same colour scheme for every status display. */
    private static ChatFormatting color(PathPreference rule) {
        // Covers all four rules, so each status gets the same colour in lists, chat and the action
        // bar.
        return switch (rule) {
            case PREFERRED -> ChatFormatting.GREEN;
            case ALLOWED -> ChatFormatting.AQUA;
            case AVOID -> ChatFormatting.YELLOW;
            case FORBIDDEN -> ChatFormatting.RED;
        };
    }

    private static Component entry(String block, PathPreference rule) {
        // Colours both the block name and the rule label with the rule's colour.
        return name(block).copy().append(" · " + rule.label()).withStyle(color(rule));
    }

    /** Adds the selected blocks and their statuses to the form. */
    public static void appendList(DialogForm form, Map<String, PathPreference> blocks) {
        // The header shows the count even when it is zero, and the early return then adds only a
        // hint line.
        form.body(new PlainMessage(Component.literal("Selected floor blocks (" + blocks.size() + ")").withStyle(ChatFormatting.BOLD), 340));
        if (blocks.isEmpty()) {
            form.body(new PlainMessage(Component.literal("No blocks selected yet. Click + Select floor blocks."), 340));
            return;
        }
        blocks.forEach((key, rule) -> {
            PlainMessage description = new PlainMessage(entry(key, rule), 310);
            Identifier id = Identifier.tryParse(key);
            Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            // Unknown keys and blocks whose item is air get a text line only; other blocks are
            // shown with a 20 by 20 item icon beside the text.
            if (block == null || block.asItem() == Items.AIR) form.body(description);
            else form.body(new ItemBody(new ItemStackTemplate(block.asItem()), Optional.of(description), false, true, 20, 20));
        });
    }

    /**
     * Start time of the current rotation and the earliest time show may send again.
     */
    private long focusedAt = System.nanoTime(), nextRefresh;
    private int focusedIndex;

    /** Starts the rotation at the given block and refreshes on the next call. */
    public void focus(String block, Map<String, PathPreference> blocks) {
        // A block that is not in the map gives indexOf -1, which is clamped to the first entry.
        focusedIndex = Math.max(0, new ArrayList<>(blocks.keySet()).indexOf(block));
        focusedAt = System.nanoTime();
        nextRefresh = 0;
    }

    public static void confirm(ServerPlayer player, String block, PathPreference previous, PathPreference selected) {
        // Chooses the verb from the previous rule: null means newly added, an unchanged rule means
        // already selected, and anything else means updated.
        String verb = previous == null ? "Added: " : previous == selected ? "Already selected: " : "Updated: ";
        player.sendSystemMessage(Component.literal(verb).append(entry(block, selected))
            .append(Component.literal(". Sneak + right-click: list and save.").withStyle(ChatFormatting.GRAY)));
    }

    /** Shows one selected block at a time on the action bar, moving on every three seconds. */
    public void show(ServerPlayer player, Map<String, PathPreference> blocks, boolean onlyListed) {
        long now = System.nanoTime();
        // Calls arriving before nextRefresh do nothing, which throttles sends to one every 750 ms.
        if (now < nextRefresh) return;
        nextRefresh = now + 750_000_000L;
        MutableComponent text = Component.literal((onlyListed ? "Only selected · " : "Other blocks allowed · "));
        if (blocks.isEmpty()) text.append("No floor blocks yet · Right-click a floor block");
        else {
            ArrayList<Map.Entry<String, PathPreference>> entries = new ArrayList<>(blocks.entrySet());
            // Each full three seconds since focusing moves one entry on, wrapping around: focused
            // index 1 and 7 seconds elapsed with three entries gives (1 + 2) mod 3 = 0, shown as
            // "1/3".
            int index = Math.floorMod(focusedIndex + (now - focusedAt) / 3_000_000_000L, entries.size());
            Map.Entry<String, PathPreference> selected = entries.get(index);
            text.append((index + 1) + "/" + entries.size() + ": ").append(entry(selected.getKey(), selected.getValue()));
        }
        // The true flag sends the text to the action bar rather than the chat.
        player.sendSystemMessage(text, true);
    }
}
