package dev.welratro.base.naming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.welratro.base.TestWorld;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NameServiceTest {
    private static final Identifier POOL = Identifier.fromNamespaceAndPath("welratro_test", "names/pool.json");
    @TempDir Path folder;

    private static NameState state(Mob mob) { return ((NamedEntity) mob).welratro$nameState(); }

    @Test
    void givesAnUnusedNameFromThePoolSharedByAllDimensions() {
        MinecraftServer server = TestWorld.server(folder);
        NameService.rename(new Mob(server.getLevel(Level.NETHER)), "ada");
        Mob mob = new Mob(server.overworld());
        NameService.initialize(mob, POOL);
        assertEquals("Bram", mob.getCustomName().getString());
        assertEquals(new NameState(POOL.toString(), NameState.Source.AUTO_GENERATED, "Bram"), state(mob));
    }

    @Test
    void keepsTheNamingStateThroughSaveAndLoadAndMarksALaterRename() {
        MinecraftServer server = TestWorld.server(folder);
        Mob mob = new Mob(server.overworld());
        NameService.initialize(mob, POOL);
        Mob loaded = new Mob(server.overworld());
        loaded.load(ValueInput.of(mob.saveAsTag()));
        assertEquals(state(mob), state(loaded));
        loaded.setCustomName(Component.literal("Cid"));
        assertEquals(NameState.Source.USER_RENAMED, state(loaded).source());
    }

    @Test
    void removeConfigurationClearsTheGeneratedNameOnlyWhileItStands() {
        MinecraftServer server = TestWorld.server(folder);
        Mob kept = new Mob(server.overworld()), cleared = new Mob(server.overworld());
        NameService.initialize(cleared, POOL);
        NameService.initialize(kept, POOL);
        NameService.rename(kept, "Cid");
        NameService.removeConfiguration(cleared, POOL);
        NameService.removeConfiguration(kept, POOL);
        assertFalse(cleared.hasCustomName());
        assertEquals("Cid", kept.getCustomName().getString());
        assertNull(state(kept));
    }

    @Test
    void renameRefusesWhatValidateRefuses() {
        Mob mob = new Mob(TestWorld.server(folder).overworld());
        for (String name : new String[] {"   ", "x".repeat(49), "a\u0007b", "§cRed"})
            assertThrows(IllegalArgumentException.class, () -> NameService.rename(mob, name));
        assertFalse(mob.hasCustomName());
    }

    @Test
    void aBrokenPoolGivesNoName() {
        Mob mob = new Mob(TestWorld.server(folder).overworld());
        NameService.initialize(mob, Identifier.fromNamespaceAndPath("welratro_test", "names/broken.json"));
        assertFalse(mob.hasCustomName());
        assertEquals(NameState.Source.VANILLA_EXISTING, state(mob).source());
    }

    @Test
    void usedNamesSurviveAServerRestart() {
        MinecraftServer first = TestWorld.server(folder);
        NameService.rename(new Mob(first.overworld()), "Bram");
        first.saveAll();
        Mob mob = new Mob(TestWorld.server(folder).overworld());
        NameService.initialize(mob, POOL);
        assertEquals("Ada", mob.getCustomName().getString());
    }
}
