// Stand-in for Minecraft 26.1's Gui: the open screen and whether the HUD is hidden.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
        public void setHidden(boolean value) { hidden = value; }
    }

    public final Hud hud = new Hud();
    private Screen screen;

    public Screen screen() { return screen; }
    public void setScreen(Screen value) { screen = value; }
}
