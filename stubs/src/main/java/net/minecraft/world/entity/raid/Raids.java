// Stand-in of Minecraft 1.21.1: the raids of a level.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
    private final ServerLevel level;
    private final List<Raid> raids = new ArrayList<>();

    public Raids(ServerLevel level) { this.level = level; }

    /** Starts a raid at pos, or returns the one already centred there. */
    public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
        for (Raid raid : raids) if (raid.getCenter().equals(pos)) return raid;
        Raid raid = new Raid(raids.size() + 1, level, pos);
        raids.add(raid);
        return raid;
    }

    public void tick() { raids.forEach(Raid::tick); }
}
