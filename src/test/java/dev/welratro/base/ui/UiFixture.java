package dev.welratro.base.ui;

import dev.welratro.base.TestWorld;
import dev.welratro.base.network.DialogActions;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dialog.MultiActionDialog;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/**
 * A player on a stone floor at y 63, joined by the client, and the calling mod "testmod", whose
 * DialogActions handler dispatches by the action's path to the open form's actions.
 */
class UiFixture {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    DialogForm open;
    int closed;

    UiFixture(Path folder) {
        server = TestWorld.server(folder);
        level = server.overworld();
        TestWorld.fill(level, -10, 63, -10, 20, 63, 20, Blocks.STONE);
        player = new ServerPlayer(server, level);
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().connect(player);
        DialogActions.register(server, "testmod", (who, action, payload) -> {
            var handler = open.actions().get(action.getPath());
            if (handler != null) handler.accept((CompoundTag) payload.orElseThrow());
        });
    }

    DialogForm form(String title, String text) { return new DialogForm("testmod", label -> null, title, text); }

    void show(DialogForm form) { open = form; form.open(player, () -> closed++); }

    DialogScreen screen() { return (DialogScreen) Minecraft.getInstance().gui.screen(); }

    MultiActionDialog dialog() { return (MultiActionDialog) player.shownDialog().value(); }

    /** The player clicks the button with this label on the client. */
    void click(String label) {
        screen().click(dialog().actions().stream().filter(button -> button.button().label().getString().equals(label)).findFirst().orElseThrow());
    }
}
