/*
 * Exposes two private fields of the client DialogScreen as Mixin accessors: the supplier of the
 * optional click event run on close, and the screen's connection access.
 */
package dev.welratro.base.mixin;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.dialog.DialogConnectionAccess;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.network.chat.ClickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = DialogScreen.class, remap = false)
public interface DialogScreenAccess {
    @Accessor("onClose")
    Supplier<Optional<ClickEvent>> welratro$closeAction();

    @Accessor("connectionAccess")
    DialogConnectionAccess welratro$connection();
}
