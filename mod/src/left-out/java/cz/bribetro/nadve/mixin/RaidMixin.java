/*
 * Adds custom raiders to each raid group by running at the end of the raid's group-spawning
 * method. For each raider type a per-wave count table goes to nadve$spawnRaiderType, which picks
 * the count for this wave or for the bonus wave and enrolls each new raider through the shadowed
 * joinRaid.
 */
package cz.bribetro.nadve.mixin;

import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Raid.class)
public abstract class RaidMixin {

    @Shadow @Final private ServerLevel level;
    @Shadow private int groupsSpawned;
    @Shadow @Final private int numGroups;

    @Shadow
    public abstract void joinRaid(int wave, Raider raider, BlockPos startPos, boolean isRecruited);

    /**
     * Inject after vanilla raid composition to add custom spawns.
     * Each array holds the count per wave index; the bonus wave uses the
     * entry at numGroups.
     */
    @Inject(method = "spawnGroup", at = @At("TAIL"))
    private void nadve$spawnCustomRaiders(BlockPos pos, CallbackInfo ci) {
        // Read after the vanilla spawnGroup body has run for this group; the same value is passed
        // to joinRaid as the wave.
        int wave = this.groupsSpawned;
        boolean bonusGroup = wave > this.numGroups;

        // Enchanter
        nadve$spawnRaiderType(NadveModEntities.ENCHANTER.get(), wave, bonusGroup, pos,
                new int[]{0, 0, 0, 1, 1, 0, 2, 2});

        // Invoker
        nadve$spawnRaiderType(NadveModEntities.INVOKER.get(), wave, bonusGroup, pos,
                new int[]{0, 0, 0, 0, 0, 0, 0, 1});

        // Royal Guard
        nadve$spawnRaiderType(NadveModEntities.ROYAL_GUARD.get(), wave, bonusGroup, pos,
                new int[]{0, 0, 0, 1, 2, 1, 2, 2});

        // Tower Guard
        nadve$spawnRaiderType(NadveModEntities.TOWER_GUARD.get(), wave, bonusGroup, pos,
                new int[]{0, 1, 1, 2, 1, 2, 2, 2});

        // Illusioner
        nadve$spawnRaiderType(EntityType.ILLUSIONER, wave, bonusGroup, pos,
                new int[]{0, 0, 0, 0, 1, 1, 2, 1});

        // Witch
        nadve$spawnRaiderType(EntityType.WITCH, wave, bonusGroup, pos,
                new int[]{0, 0, 0, 0, 0, 1, 2, 1});

        // Ravagers
        nadve$spawnRaiderType(EntityType.RAVAGER, wave, bonusGroup, pos,
                new int[]{0, 0, 0, 0, 1, 1, 1, 2});

    }

    @Unique
    private void nadve$spawnRaiderType(EntityType<? extends Raider> type,
            int wave, boolean bonusGroup, BlockPos pos, int[] countPerWave) {
        // Bonus waves, where wave exceeds numGroups, all read index numGroups. Example: the Royal
        // Guard table at wave 4 gives countPerWave[4] = 2, and with numGroups 5 a wave of 6 reads
        // index 5, giving 1. Every table here has eight entries, so the chosen index has to stay
        // between 0 and 7.
        int count = bonusGroup ? countPerWave[this.numGroups] : countPerWave[wave];
        for (int i = 0; i < count; i++) {
            Raider raider = type.create(this.level);
            // A null from create adds nothing, so that raider is left out of the count.
            if (raider != null) {
                this.joinRaid(wave, raider, pos, false);
            }
        }
    }
}
