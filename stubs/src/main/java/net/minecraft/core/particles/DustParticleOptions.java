// Stand-in for Minecraft 26.1's DustParticleOptions: a coloured dust of some scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {}
