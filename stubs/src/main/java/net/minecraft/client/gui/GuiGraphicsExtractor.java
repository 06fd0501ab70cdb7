// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: records a frame's fill and text calls, and
// prints the frame whenever it differs from the one before. That is the stand-in's screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private static List<String> lastFrame = List.of();
    private final int width, height;
    private final List<String> calls = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public List<String> calls() { return List.copyOf(calls); }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        calls.add("fill " + x0 + "," + y0 + " to " + x1 + "," + y1 + " #" + Integer.toHexString(color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        calls.add("text \"" + text + "\" at " + x + "," + y + " #" + Integer.toHexString(color));
    }

    /** Shows the finished frame when it changed. */
    public void present() {
        if (calls.equals(lastFrame)) return;
        lastFrame = List.copyOf(calls);
        System.out.println("[screen " + width + "x" + height + "] " + (calls.isEmpty() ? "(nothing drawn)" : String.join(" | ", calls)));
    }
}
