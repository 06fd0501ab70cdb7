// Stand-in for Minecraft 26.1's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
