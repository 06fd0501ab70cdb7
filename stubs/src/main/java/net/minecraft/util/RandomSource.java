// Stand-in for Minecraft 26.1's RandomSource, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create() { return create(System.nanoTime()); }
    static RandomSource create(long seed) { Random random = new Random(seed); return random::nextInt; }
}
