// Stand-in of Minecraft 1.21.1: a seedable random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps java.util.Random; the game's interface has more methods, such as fork.
     */
    static RandomSource create() { return new Legacy(new Random()); }
    static RandomSource create(long seed) { return new Legacy(new Random(seed)); }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    boolean nextBoolean();

    record Legacy(Random random) implements RandomSource {
        public void setSeed(long seed) { random.setSeed(seed); }
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public double nextGaussian() { return random.nextGaussian(); }
        public boolean nextBoolean() { return random.nextBoolean(); }
    }
}
