// Stand-in for Minecraft 26.1's ClientPacketListener: the client's game connection.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerCommonPacketListenerImpl;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public ClientPacketListener(ServerCommonPacketListenerImpl server) { super(server); }
}
