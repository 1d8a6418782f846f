// Stand-in for Minecraft 1.20.1: a seedable random source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }
    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime()); }

    public float m_188501_() { return random.nextFloat(); }
}
