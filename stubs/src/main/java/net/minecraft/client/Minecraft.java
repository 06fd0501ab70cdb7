// Stand-in for Minecraft 26.1's client: its level, player, GUI, font, block colours and the
// connection to the integrated server in the same JVM.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private BlockColors blockColors;
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Starts the client: block colours are built, as the game does at start. */
    public void start() { blockColors = BlockColors.createDefault(); }

    public BlockColors getBlockColors() { return blockColors; }
    public ClientPacketListener getConnection() { return connection; }

    /** Joins the integrated server as the given player. */
    public void connect(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(serverPlayer.connection);
        serverPlayer.connection.client = connection;
        level = new ClientLevel(serverPlayer.level().dimension());
        player = new LocalPlayer(level);
    }

    public void disconnect() {
        gui.setScreen(null);
        connection = null;
        level = null;
        player = null;
    }
}
