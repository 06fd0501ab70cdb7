// Stand-in for Minecraft 26.1's ServerPlayer: keeps the dialog shown to it, the chat and
// action-bar lines and the particles it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<ServerLevel.SentParticle> sentParticles = new ArrayList<>();
    private Holder<Dialog> dialog;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    public Holder<Dialog> shownDialog() { return dialog; }

    /** Shows the dialog, and on a connected client opens its screen. */
    public void openDialog(Holder<Dialog> value) {
        dialog = value;
        if (connection.client != null) connection.client.showDialog(value.value());
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { (overlay ? actionBar : chat).add(message); }
}
