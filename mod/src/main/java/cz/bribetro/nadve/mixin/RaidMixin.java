/*
 * Extends raids in two ways. After each wave spawns, extra mod raiders and illusioners join,
 * looked up by wave number in fixed per-type count tables. At the end of each raid tick, a won
 * raid that spawned more groups than numGroups grants the "defeat_bonus_wave" criterion of a
 * "nadve" advancement to every player within 160 blocks of the raid centre. The
 * nadve$championAwarded flag makes sure this award happens only once per raid object.
 */
package cz.bribetro.nadve.mixin;

import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

    @Shadow @Final
    private ServerLevel level;

    @Shadow
    public abstract boolean isVictory();

    @Shadow
    public abstract BlockPos getCenter();

    @Shadow
    public abstract void joinRaid(int groupWave, Raider spawned, BlockPos center, boolean isRecruited);

    @Shadow
    private int groupsSpawned;

    @Shadow @Final
    private int numGroups;

    @Unique
    private static final ResourceLocation CHAMPION_ADVANCEMENT_ID = ResourceLocation.fromNamespaceAndPath("nadve", "champion_of_the_village");

    @Unique
    private boolean nadve$championAwarded = false;

    @Inject(method = "tick", at = @At("TAIL"))
    private void nadve$checkChampionAdvancement(CallbackInfo ci) {
        if (!this.nadve$championAwarded && this.isVictory() && this.groupsSpawned > this.numGroups) {
            // The flag is set before the lookup, so a missing advancement is looked up once and
            // not on every later tick.
            this.nadve$championAwarded = true;
            AdvancementHolder advancementHolder = this.level.getServer().getAdvancements().get(CHAMPION_ADVANCEMENT_ID);
            if (advancementHolder == null)
                return;

            BlockPos raidCenter = this.getCenter();
            // Compares squared distance with 160 × 160 = 25600 instead of taking a square root.
            for (ServerPlayer serverPlayer : this.level.getPlayers(p -> p.distanceToSqr(raidCenter.getX(), raidCenter.getY(), raidCenter.getZ()) < 160.0 * 160.0)) {
                serverPlayer.getAdvancements().award(advancementHolder, "defeat_bonus_wave");
            }
        }
    }

    @Inject(method = "spawnGroup", at = @At("TAIL"))
    private void nadve$spawnCustomRaiders(BlockPos pos, CallbackInfo ci) {
        // Read at the end of spawnGroup, so this is the group counter as it stands after the wave
        // has spawned. For example, wave 4 adds one enchanter, one royal guard and one tower
        // guard.
        int wave = this.groupsSpawned;

        // Extra raiders per wave, indexed by the number of groups spawned so far
        nadve$spawn(NadveModEntities.ENCHANTER.get(),  wave, pos, new int[] {0,0,0,0,1,0,1,1,1});
        nadve$spawn(NadveModEntities.ROYAL_GUARD.get(), wave, pos, new int[] {0,0,0,1,1,1,2,1,1});
        nadve$spawn(NadveModEntities.TOWER_GUARD.get(), wave, pos, new int[] {0,1,1,1,1,1,2,2,2});
        nadve$spawn(EntityType.ILLUSIONER, wave, pos, new int[] {0,0,0,0,0,0,1,1,0});
        nadve$spawn(NadveModEntities.INVOKER.get(), wave, pos, new int[] {0,0,0,0,0,0,0,0,1});
    }

    @Unique
    private void nadve$spawn(EntityType<? extends Raider> type, int wave, BlockPos pos, int[] counts) {
        // Each table has nine entries covering indices 0 to 8, so any later wave adds no extra
        // raiders of that type.
        if(wave >= counts.length)
            return;

        for (int i = 0; i < counts[wave]; i++) {
            // create can return null; such a spawn is skipped without retrying.
            Raider raider = type.create(this.level);
            if (raider != null) {
                // The raider joins the wave as a spawned raider rather than a recruited one, at
                // the wave's spawn position.
                this.joinRaid(wave, raider, pos, false);
            }
        }
    }
}
