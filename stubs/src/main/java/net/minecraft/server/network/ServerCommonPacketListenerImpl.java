// Stand-in for Minecraft 26.1's ServerCommonPacketListenerImpl; its own custom-click handler only
// logs the packet.
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.MinecraftServer;

public abstract class ServerCommonPacketListenerImpl {
    protected final MinecraftServer server;

    protected ServerCommonPacketListenerImpl(MinecraftServer server) { this.server = server; }

    public void handleCustomClickAction(ServerboundCustomClickActionPacket packet) {
        LogUtils.getLogger().info("Received custom click action {} with payload {}", packet.id(), packet.payload().orElse(null));
    }
}
