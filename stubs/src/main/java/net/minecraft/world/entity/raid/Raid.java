// Stand-in of Minecraft 1.21.1: a raid on a village centre. Each tick with no raider left, the next
// wave spawns; once every wave (and the bonus wave, with a raid omen over 1) has spawned and its
// raiders are gone, the raid is won. A plain wave is one pillager and one vindicator.
package net.minecraft.world.entity.raid;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.event.EventHooks;

public class Raid {
    private final int id;
    private final ServerLevel level;
    private final BlockPos center;
    private final int numGroups;
    private int groupsSpawned;
    private int raidOmenLevel = 1;
    private final Set<Raider> raiders = new HashSet<>();
    private RaidStatus status = RaidStatus.ONGOING;

    public Raid(int id, ServerLevel level, BlockPos center) {
        this.id = id;
        this.level = level;
        this.center = center;
        this.numGroups = getNumGroups(level.getServer().getDifficulty());
    }

    public int getNumGroups(Difficulty difficulty) {
        return switch (difficulty) { case EASY -> 3; case NORMAL -> 5; case HARD -> 7; default -> 0; };
    }

    public int getId() { return id; }
    public BlockPos getCenter() { return center; }
    public int getGroupsSpawned() { return groupsSpawned; }
    public int getRaidOmenLevel() { return raidOmenLevel; }
    public void setRaidOmenLevel(int level) { this.raidOmenLevel = level; }
    public boolean isActive() { return status == RaidStatus.ONGOING; }
    public boolean isVictory() { return status == RaidStatus.VICTORY; }
    public boolean hasBonusWave() { return raidOmenLevel > 1; }
    public Set<Raider> getAllRaiders() { return raiders; }

    public void tick() {
        if (status == RaidStatus.ONGOING) {
            raiders.removeIf(raider -> !raider.isAlive());
            boolean wavesDone = groupsSpawned >= numGroups + (hasBonusWave() ? 1 : 0);
            if (raiders.isEmpty() && !wavesDone) spawnGroup(center);
            else if (raiders.isEmpty()) status = RaidStatus.VICTORY;
        }
    }

    private void spawnGroup(BlockPos pos) {
        int wave = groupsSpawned + 1;
        joinRaid(wave, EntityType.PILLAGER.create(level), pos, false);
        joinRaid(wave, EntityType.VINDICATOR.create(level), pos, false);
        groupsSpawned++;
    }

    /** The raider joins the wave; a new one is placed at pos, finalized as an event spawn and added to the level. */
    public void joinRaid(int wave, Raider raider, BlockPos pos, boolean isRecruited) {
        raiders.add(raider);
        raider.setCurrentRaid(this);
        raider.setWave(wave);
        if (!isRecruited) {
            raider.moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
            EventHooks.finalizeMobSpawn(raider, level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
            raider.applyRaidBuffs(level, wave, false);
            level.addFreshEntityWithPassengers(raider);
        }
    }

    enum RaidStatus { ONGOING, VICTORY, LOSS, STOPPED }
}
