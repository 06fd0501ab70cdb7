// Stand-in for Minecraft 26.1's ServerboundCustomClickActionPacket: a dialog's custom action.
package net.minecraft.network.protocol.common;

import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

public record ServerboundCustomClickActionPacket(Identifier id, Optional<Tag> payload) implements Packet<ServerCommonPacketListenerImpl> {
    @Override public void handle(ServerCommonPacketListenerImpl listener) { listener.handleCustomClickAction(this); }
}
