// Stand-in for Minecraft 26.1's MobEffectInstance: an active effect, with or without an icon.
package net.minecraft.world.effect;

public record MobEffectInstance(boolean showIcon) {}
