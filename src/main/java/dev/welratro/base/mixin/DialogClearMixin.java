/*
 * Runs DialogAutosave.flushInterrupted at the start of the client listener's clearDialog, before
 * any of the listener's own clearing code.
 */
package dev.welratro.base.mixin;

import dev.welratro.base.client.DialogAutosave;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientCommonPacketListenerImpl.class, remap = false)
public abstract class DialogClearMixin {
    /**
     * HEAD injection with no cancel, so the vanilla clearing always follows the flush.
     */
    @Inject(method = "clearDialog", at = @At("HEAD"))
    private void welratro$flushInterruptedDialog(CallbackInfo callback) {
        DialogAutosave.flushInterrupted();
    }
}
