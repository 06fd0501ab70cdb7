/*
 * Takes over server handling of custom click-action packets whose id DialogActions.accepts
 * approves, and passes them to DialogActions instead of the vanilla handler. Packets it does not
 * accept fall through to the original method unchanged.
 */
package dev.welratro.base.mixin;

import dev.welratro.base.network.DialogActions;

import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerCommonPacketListenerImpl.class, remap = false)
public abstract class DialogPacketMixin {
    @Shadow
    @Final
    protected MinecraftServer server;

    @Inject(method = "handleCustomClickAction", at = @At("HEAD"), cancellable = true)
    private void welratro$handle(ServerboundCustomClickActionPacket packet, CallbackInfo callback) {
        if (!DialogActions.accepts(server, packet.id())) return;

        ServerCommonPacketListenerImpl listener = (ServerCommonPacketListenerImpl) (Object) this;
        // If this runs off the server thread, the call queues the packet for the server thread and
        // throws, so DialogActions.handle only runs there.
        PacketUtils.ensureRunningOnSameThread(packet, listener, server.packetProcessor());
        // Only game-phase listeners have a player; an accepted id on another listener type is not
        // handled but is still cancelled below.
        if (listener instanceof ServerGamePacketListenerImpl game)
            DialogActions.handle(server, game.getPlayer(), packet.id(), packet.payload());
        // Cancelling keeps the vanilla handler from also processing an accepted packet.
        callback.cancel();
    }
}
