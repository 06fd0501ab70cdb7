/*
 * Hooks into the construction of the default BlockColors: when createDefault returns, the finished
 * instance is passed to FabricClientHooks.initializeColors, which receives the same object the
 * game goes on to use.
 */
package dev.welratro.base.platform.fabric.mixin;

import dev.welratro.base.platform.fabric.FabricClientHooks;

import net.minecraft.client.color.block.BlockColors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockColors.class, priority = 900)
public abstract class FabricColorMixin {
    /**
     * Injecting at RETURN means the vanilla handlers are already registered on the instance when
     * the hook runs.
     */
    @Inject(method = "createDefault", at = @At("RETURN"))
    private static void welratro$colors(CallbackInfoReturnable<BlockColors> callback) {
        FabricClientHooks.initializeColors(callback.getReturnValue());
    }
}
