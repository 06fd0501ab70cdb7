/*
 * Replaces the region built inside PathNavigation.createPath. ManagedGroundNavigation instances
 * get a LiveNavigationRegion, and every other navigation gets the same vanilla
 * PathNavigationRegion it would have built.
 */
package dev.welratro.base.mixin;

import dev.welratro.base.navigation.LiveNavigationRegion;
import dev.welratro.base.navigation.ManagedGroundNavigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PathNavigation.class, remap = false)
public abstract class NavigationRegionMixin {
    @Redirect(
            method = "createPath(Ljava/util/Set;IZIF)Lnet/minecraft/world/level/pathfinder/Path;",
            at = @At(value = "NEW", target = "net/minecraft/world/level/PathNavigationRegion")
    )
    private PathNavigationRegion welratro$loadedChunks(Level level, BlockPos from, BlockPos to) {
        // The live region gets the level and the midpoint of from and to. For example, from x=10
        // to x=31 offsets by (31-10)/2 = 10, giving x=20, because integer division truncates.
        return (Object) this instanceof ManagedGroundNavigation
                ? new LiveNavigationRegion(level, from.offset(
                        (to.getX() - from.getX()) / 2,
                        (to.getY() - from.getY()) / 2,
                        (to.getZ() - from.getZ()) / 2))
                : new PathNavigationRegion(level, from, to);
    }
}
