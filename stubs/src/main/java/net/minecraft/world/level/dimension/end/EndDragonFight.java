// Stand-in of Minecraft 1.21.1: the dragon fight of an End level.
package net.minecraft.world.level.dimension.end;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.AABB;

public class EndDragonFight {
    private final ServerLevel level;

    public EndDragonFight(ServerLevel level) { this.level = level; }

    /** Crystals still standing on the spikes become breakable again. */
    public void resetSpikeCrystals() {
        for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(level)) {
            AABB top = new AABB(spike.getCenterX() - 1, spike.getHeight(), spike.getCenterZ() - 1, spike.getCenterX() + 2, spike.getHeight() + 3, spike.getCenterZ() + 2);
            for (EndCrystal crystal : level.getEntitiesOfClass(EndCrystal.class, top)) crystal.setInvulnerable(false);
        }
    }
}
