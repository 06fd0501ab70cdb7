/*
 * Checks that the MobNavigationAccess accessor reads the mob's current navigation and that
 * replacing it changes what getNavigation returns.
 */
package dev.welratro.base.navigation;

import static org.junit.jupiter.api.Assertions.assertSame;

import dev.welratro.base.TestWorld;
import dev.welratro.base.mixin.MobNavigationAccess;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobNavigationAccessTest {
    @Test
    void readsAndReplacesAMobsNavigation(@TempDir Path folder) {
        ServerLevel level = TestWorld.server(folder).overworld();
        Mob mob = new Mob(level);
        MobNavigationAccess access = (MobNavigationAccess) mob;
        // assertSame compares identity, so the accessor must hand out the very object, not a copy.
        assertSame(mob.getNavigation(), access.welratro$getNavigation());
        ManagedGroundNavigation managed = new ManagedGroundNavigation(mob, level, new PathBudget());
        access.welratro$setNavigation(managed);
        assertSame(managed, mob.getNavigation());
    }
}
