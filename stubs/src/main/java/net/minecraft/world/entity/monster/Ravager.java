// Stand-in of Minecraft 1.21.1: the vanilla ravager, without its own AI.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Ravager extends Raider {
    public Ravager(EntityType<? extends Ravager> type, Level level) { super(type, level); }

    @Override public void applyRaidBuffs(ServerLevel level, int wave, boolean unused) { }
    /**
     * Minecraft's ravager plays its own ravager celebrate sound instead.
     */
    @Override public SoundEvent getCelebrateSound() { return SoundEvents.EVOKER_CELEBRATE; }
}
