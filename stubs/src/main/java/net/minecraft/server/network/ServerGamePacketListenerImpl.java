// Stand-in for Minecraft 26.1's ServerGamePacketListenerImpl: the server side of a player's
// connection.
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public final ServerPlayer player;
    /** The client end of this connection in the same JVM, when one is connected. */
    public net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl client;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        super(server);
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }
}
