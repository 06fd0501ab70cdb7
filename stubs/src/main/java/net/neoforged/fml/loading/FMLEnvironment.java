// Stand-in for FML's FMLEnvironment: the dist the host started.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}

    public static Dist getDist() { return dist; }

    /** Set by the host before the mod is constructed. */
    public static void setDist(Dist value) { dist = value; }
}
