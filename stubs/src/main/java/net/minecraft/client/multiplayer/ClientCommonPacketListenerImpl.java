// Stand-in for Minecraft 26.1's ClientCommonPacketListenerImpl: shows and clears the server's
// dialogs, and sends their actions to the server end of the connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

public abstract class ClientCommonPacketListenerImpl {
    private final ServerCommonPacketListenerImpl server;

    protected ClientCommonPacketListenerImpl(ServerCommonPacketListenerImpl server) { this.server = server; }

    public void showDialog(Dialog dialog) {
        Minecraft.getInstance().gui.setScreen(new DialogScreen(dialog,
            (id, payload) -> new ServerboundCustomClickActionPacket(id, payload).handle(server)));
    }

    public void clearDialog() {
        if (Minecraft.getInstance().gui.screen() instanceof DialogScreen) Minecraft.getInstance().gui.setScreen(null);
    }
}
