package cz.bribetro.nadve.event;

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

/**
 * Registered on the game bus because FinalizeSpawnEvent is a game event; on the mod bus this
 * handler would never run.
 */
@EventBusSubscriber(modid = "nadve", bus = EventBusSubscriber.Bus.GAME)
public class NadveCommonEvents {

    @SubscribeEvent
    public static void onMobSpawn(FinalizeSpawnEvent event) {
        // Mobs placed during chunk generation are left untouched
        if (event.getSpawnType() == MobSpawnType.CHUNK_GENERATION) return;

        // Pillager replacer
        if (event.getEntity() instanceof Pillager pillager) {
            // One roll in ten replaces the mob. Otherwise a second, independent roll gives the
            // helmet, so the helmet chance overall is 0.9 × 0.5 = 45%.
            if (pillager.getRandom().nextFloat() < 0.1f) {
                // create() may return null. replaceMob then does nothing, and the original
                // pillager stays.
                replaceMob(pillager, NadveModEntities.TOWER_GUARD.get().create(pillager.level()), event.getLevel(), event.getSpawnType());
            } else if (pillager.getRandom().nextFloat() < 0.5f) {
                pillager.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.ARCHER_HELMET.get()));
                // The helmet drops on death with a 4.25% chance, instead of the default for
                // equipped slots.
                pillager.setDropChance(EquipmentSlot.HEAD, 0.0425f);
            }
        }

        // Vindicator replacer
        if (event.getEntity() instanceof Vindicator vindicator) {
            if (vindicator.getRandom().nextFloat() < 0.1f) {
                // The same flow as for pillagers, but the vindicator is replaced by the royal
                // guard.
                replaceMob(vindicator, NadveModEntities.ROYAL_GUARD.get().create(vindicator.level()), event.getLevel(), event.getSpawnType());
            } else if (vindicator.getRandom().nextFloat() < 0.5f) {
                vindicator.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.BERSERK_HELMET.get()));
                vindicator.setDropChance(EquipmentSlot.HEAD, 0.0425f);
            }
        }
    }

    /**
     * The new mob takes over the old one's spot. If newMob is null, nothing is added and the old
     * mob is kept.
     */
    private static void replaceMob(Raider oldMob, Raider newMob, ServerLevelAccessor accessor, MobSpawnType spawnType) {
        if (newMob == null) return;
        
        // Position is set before finalizeSpawn so that the difficulty lookup uses the real spawn
        // block, not the origin.
        newMob.moveTo(oldMob.getX(), oldMob.getY(), oldMob.getZ(), oldMob.getYRot(), oldMob.getXRot());
        // The new mob takes the old one's place in its raid wave, or its lead and target in a
        // patrol. The spawn type is STRUCTURE, or PATROL for a patrol spawn, so it walks with the
        // patrol.
        if (oldMob.getCurrentRaid() != null) oldMob.getCurrentRaid().joinRaid(oldMob.getWave(), newMob, null, true);
        if (oldMob.isPatrolLeader()) newMob.setPatrolLeader(true);
        if (oldMob.hasPatrolTarget()) newMob.setPatrolTarget(oldMob.getPatrolTarget());
        newMob.finalizeSpawn(accessor, accessor.getCurrentDifficultyAt(newMob.blockPosition()), spawnType == MobSpawnType.PATROL ? spawnType : MobSpawnType.STRUCTURE, null);
        accessor.addFreshEntity(newMob);
        // The old mob is discarded only after the replacement has been added, so the spot is never
        // left empty.
        oldMob.discard();
    }
}
