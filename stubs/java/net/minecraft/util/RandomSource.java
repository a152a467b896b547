// Stand-in for Minecraft's RandomSource (host code, not part of the mod).
package net.minecraft.util;

import java.util.Random;

/** Seeded, deterministic random numbers; create() without a seed takes the next seed of a fixed sequence. */
public interface RandomSource {
    static RandomSource create() {
        // Seeds come from a fixed sequence; Minecraft seeds each create() uniquely and
        // unpredictably.
        return create(RandomSeeds.next());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }
        };
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();
}

final class RandomSeeds {
    private static long next = 20260101L;

    private RandomSeeds() {
    }

    static synchronized long next() {
        return next++;
    }
}
