/*
 * Listens on the game bus for each mob spawn being finalized and, unless the spawn comes from
 * chunk generation, may swap a pillager or vindicator for a mod guard or give it a mod helmet.
 * Rolls use the mob's own random source. A replacement is created, positioned, given the old mob's
 * raid or patrol role, finalized and added, and only then is the old mob discarded.
 */
package cz.bribetro.nadve.init.event;

import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

@EventBusSubscriber(modid = "nadve", bus = EventBusSubscriber.Bus.GAME)
public class NadveModCommonEvents {
    @SubscribeEvent
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        var spawnType = event.getSpawnType();
        // Mobs placed during chunk generation are never replaced or given a helmet.
        if (spawnType == MobSpawnType.CHUNK_GENERATION) return;

        if (event.getEntity() instanceof Pillager pillager) {
            // The two rolls are independent, so a pillager is replaced 5% of the time and gets the
            // helmet 0.95 × 0.5 = 47.5% of the time, leaving 47.5% unchanged.
            if (pillager.getRandom().nextFloat() < 0.05f) {
                replaceMob(pillager, NadveModEntities.TOWER_GUARD.get().create(pillager.level()), event.getLevel(), spawnType);
            } else if (pillager.getRandom().nextFloat() < 0.5f) {
                pillager.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.ARCHER_HELMET.get()));
                // The helmet has a 4.25% drop chance instead of the default for equipment set in
                // code.
                pillager.setDropChance(EquipmentSlot.HEAD, 0.0425f);
            }
        }

        if (event.getEntity() instanceof Vindicator vindicator) {
            if (vindicator.getRandom().nextFloat() < 0.05f) {
                // Vindicators use the same odds as pillagers: 5% become a royal guard and 47.5%
                // get the berserk helmet.
                replaceMob(vindicator, NadveModEntities.ROYAL_GUARD.get().create(vindicator.level()), event.getLevel(), spawnType);
            } else if (vindicator.getRandom().nextFloat() < 0.5f) {
                vindicator.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.BERSERK_HELMET.get()));
                vindicator.setDropChance(EquipmentSlot.HEAD, 0.0425f);
            }
        }
    }

    private static void replaceMob(Raider oldMob, Raider newMob, ServerLevelAccessor level, MobSpawnType spawnType) {
        // create can return null, and in that case the original mob is kept as it is.
        if (newMob == null) return;

        newMob.moveTo(oldMob.getX(), oldMob.getY(), oldMob.getZ(), oldMob.getYRot(), oldMob.getXRot());
        // The replacement takes the old mob's place in its raid wave, or its lead and target in a
        // patrol; a patrol spawn keeps its spawn type, so it walks with the patrol.
        if (oldMob.getCurrentRaid() != null) oldMob.getCurrentRaid().joinRaid(oldMob.getWave(), newMob, null, true);
        if (oldMob.isPatrolLeader()) newMob.setPatrolLeader(true);
        if (oldMob.hasPatrolTarget()) newMob.setPatrolTarget(oldMob.getPatrolTarget());
        // Spawns that are not patrol spawns are all finalized as STRUCTURE, whatever their
        // original type, with no spawn group data.
        newMob.finalizeSpawn(level, level.getCurrentDifficultyAt(newMob.blockPosition()), spawnType == MobSpawnType.PATROL ? spawnType : MobSpawnType.STRUCTURE, null);
        level.addFreshEntity(newMob);

        // The old mob is removed without dying, so it drops no loot, and the new mob has already
        // been added by this point.
        oldMob.discard();
    }
}
