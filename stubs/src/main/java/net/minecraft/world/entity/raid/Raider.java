// Stand-in of Minecraft 1.21.1: a mob that can take part in a raid or a patrol.
package net.minecraft.world.entity.raid;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

/**
 * Minecraft's raiders also take banners, celebrate and lead raids; this stub has none of that.
 */
public abstract class Raider extends PatrollingMonster {
    @Nullable private Raid raid;
    private int wave;

    protected Raider(EntityType<? extends Raider> type, Level level) { super(type, level); }

    public abstract void applyRaidBuffs(ServerLevel level, int wave, boolean unused);
    public abstract SoundEvent getCelebrateSound();

    @Nullable public Raid getCurrentRaid() { return raid; }
    public void setCurrentRaid(@Nullable Raid raid) { this.raid = raid; }
    public boolean hasActiveRaid() { return raid != null && raid.isActive(); }
    public int getWave() { return wave; }
    public void setWave(int wave) { this.wave = wave; }
}
