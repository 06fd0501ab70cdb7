/*
 * Draws the client clock overlay. register builds one instance and hands its key mapping, tick
 * handler and HUD renderer to the client hooks, and it also registers DialogAutosave's tick on the
 * same hooks. Each tick drains presses of the toggle key, but the setting flips only when a world
 * is loaded and no screen is open. Rendering stacks the contributed status rows above the
 * formatted time, in a translucent box at the top right.
 */
package dev.welratro.base.client;

import dev.welratro.base.WelraTroBaseMod;
import dev.welratro.base.domain.GameClock;
import dev.welratro.base.platform.ClientHooks;

import java.util.ArrayList;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class ClockHud {
    private final KeyMapping toggle;
    /**
     * This is the cached minute for text: the time string is rebuilt only when the current minute
     * differs from it, not on every frame.
     */
    private int displayedMinute = -1;
    private String text = "";

    private ClockHud() {
        var category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(WelraTroBaseMod.MOD_ID, "general"));
        toggle = new KeyMapping("key.welratro_base.toggle_clock", 63, category);
    }

    public static void register(ClientHooks hooks) {
        var hud = new ClockHud();
        hooks.key(hud.toggle); hooks.tick(hud::tick); hooks.tick(DialogAutosave::tick);
        hooks.hud(Identifier.fromNamespaceAndPath(WelraTroBaseMod.MOD_ID, "clock"), hud::render);
    }

    private void tick() {
        var client = Minecraft.getInstance();
        while (toggle.consumeClick()) if (client.level != null && client.gui.screen() == null) ClockSettings.toggle();
    }

    private void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        var client = Minecraft.getInstance();
        if (client.level == null || client.player == null || client.gui.hud.isHidden() || client.gui.screen() != null || !ClockSettings.visible()) return;
        int minute = GameClock.minuteOfDay(client.level.getOverworldClockTime());
        if (minute != displayedMinute) { displayedMinute = minute; text = GameClock.format(minute); }
        var lines = new ArrayList<>(ClockLines.current());
        lines.add(text);
        // The box is as wide as the widest row, and x right-aligns it 12 pixels from the screen
        // edge; for example, a 200-pixel GUI with a 60-pixel widest row gives x = 128.
        int width = lines.stream().mapToInt(client.font::width).max().orElse(0); int x = graphics.guiWidth() - width - 12;
        // If any active effect shows an icon, the box drops to y 62 so it sits below those icons;
        // otherwise it starts at y 12.
        int y = client.player.getActiveEffects().stream().anyMatch(effect -> effect.showIcon()) ? 62 : 12;
        // Each row takes lineHeight plus 2 pixels, with extra padding around the box; for example,
        // three rows with a 9-pixel font fill from y-4 to y+35, which is 39 pixels tall.
        graphics.fill(x - 5, y - 4, x + width + 5, y + lines.size() * (client.font.lineHeight + 2) + 2, 0xB0000000);
        for (int i = 0; i < lines.size(); i++) graphics.text(client.font, lines.get(i), x, y + i * (client.font.lineHeight + 2), 0xFFFFFFFF);
    }
}
