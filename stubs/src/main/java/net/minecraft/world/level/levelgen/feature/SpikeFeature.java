// Stand-in of Minecraft 1.21.1: the ten obsidian spikes round the End island, 42 blocks out.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;

public class SpikeFeature {
    public static List<EndSpike> getSpikesForLevel(ServerLevel level) {
        List<EndSpike> spikes = new ArrayList<>();
        // The sizes are not shuffled here. Minecraft assigns each size to a spike in an order
        // shuffled by the world seed.
        for (int i = 0; i < 10; i++) {
            double angle = 2.0 * (-Math.PI + (Math.PI / 10) * i);
            spikes.add(new EndSpike(Mth.floor(42.0 * Math.cos(angle)), Mth.floor(42.0 * Math.sin(angle)), 2 + i / 3, 76 + i * 3, i == 1 || i == 2));
        }
        return spikes;
    }

    public record EndSpike(int centerX, int centerZ, int radius, int height, boolean guarded) {
        public int getCenterX() { return centerX; }
        public int getCenterZ() { return centerZ; }
        public int getRadius() { return radius; }
        public int getHeight() { return height; }
    }
}
