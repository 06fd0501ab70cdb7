/*
 * Gives read and write access to a Mob's private navigation field, so the PathNavigation a mob
 * uses can be swapped.
 */
package dev.welratro.base.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Mob.class, remap = false)
public interface MobNavigationAccess {
    @Accessor("navigation")
    PathNavigation welratro$getNavigation();

    @Accessor("navigation")
    void welratro$setNavigation(PathNavigation navigation);
}
