/*
 * Checks how the spawn handler treats pillagers and vindicators by steering each mob's random
 * source before it enters the level. seed finds a seed whose first two floats meet given tests;
 * the tests treat the first float as the replacement roll (below 0.05) and the second as the
 * helmet roll (below 0.5). spawn applies that seed and a fixed yaw to the mob. Each test then
 * looks for the removed original and the guard entity that takes over its position, yaw,
 * equipment, raid wave or patrol role.
 */
package cz.bribetro.nadve.init.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import java.util.function.DoublePredicate;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.entity.RoyalGuardEntity;
import cz.bribetro.nadve.entity.TowerGuardEntity;
import cz.bribetro.nadve.init.basic.NadveModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class SpawnHandlerTest {
    private final ServerLevel level = TestWorld.level();

    /** A seed whose first two floats pass the two tests. */
    private static long seed(DoublePredicate first, DoublePredicate second) {
        // Searches seeds upward from 0 with no bound and returns the first match; this ends
        // quickly only because the conditions used hold often, at 1 in 20 or better.
        for (long seed = 0; ; seed++) {
            Random random = new Random(seed);
            if (first.test(random.nextFloat()) && second.test(random.nextFloat())) return seed;
        }
    }

    private <T extends Mob> T spawn(EntityType<T> type, long seed, MobSpawnType spawnType) {
        // The configurator runs before the mob is added, so the seed is in place before the
        // handler rolls, and yaw 37 lets tests check that a replacement copies it.
        return type.spawn(level, mob -> {
            mob.getRandom().setSeed(seed);
            mob.setYRot(37f);
        }, new BlockPos(3, 64, 4), spawnType, false, false);
    }

    @Test
    void onePillagerInTwentyBecomesATowerGuard() {
        // A first float below 0.05 is the one-in-twenty case named by the test, so the pillager is
        // replaced by a tower guard with a spear.
        Raider pillager = spawn(EntityType.PILLAGER, seed(f -> f < 0.05f, f -> true), MobSpawnType.NATURAL);
        assertTrue(pillager.isRemoved());
        assertTrue(TestWorld.all(level, Raider.class).stream().noneMatch(e -> e.getType() == EntityType.PILLAGER));
        TowerGuardEntity guard = TestWorld.all(level, TowerGuardEntity.class).getFirst();
        assertEquals(pillager.position(), guard.position());
        assertEquals(37f, guard.getYRot());
        assertTrue(guard.getMainHandItem().is(NadveModItems.SPEAR.get()));
    }

    /** The guard takes the replaced raider's place in its raid wave, or the patrol leader's lead and target. */
    @Test
    void aReplacementTakesItsPlaceInTheRaidOrPatrol() {
        long replace = seed(f -> f < 0.05f, f -> true);
        Raid raid = level.getRaids().createOrExtendRaid(TestWorld.player(level, 0.5, 0.5), new BlockPos(10, 64, 10));
        Raider pillager = EntityType.PILLAGER.create(level);
        pillager.getRandom().setSeed(replace);
        // The pillager joins wave 2 directly rather than being spawned, so the replacement must
        // carry over the raid and the wave number.
        raid.joinRaid(2, pillager, new BlockPos(10, 64, 10), false);
        TowerGuardEntity guard = TestWorld.all(level, TowerGuardEntity.class).getFirst();
        assertEquals(raid, guard.getCurrentRaid());
        assertEquals(2, guard.getWave());
        // After a tick the raid's set holds only the guard, so the removed pillager has left the
        // raid.
        level.tick();
        assertEquals(java.util.Set.of(guard), raid.getAllRaiders());

        BlockPos target = new BlockPos(30, 64, 30);
        // The same replace seed on a patrol-leader vindicator yields a royal guard, which must
        // keep the leader flag and the patrol target (30, 64, 30).
        Raider leader = EntityType.VINDICATOR.spawn(level, mob -> {
            mob.getRandom().setSeed(replace);
            mob.setPatrolLeader(true);
            mob.setPatrolTarget(target);
        }, new BlockPos(3, 64, 4), MobSpawnType.PATROL, false, false);
        assertTrue(leader.isRemoved());
        RoyalGuardEntity royalGuard = TestWorld.all(level, RoyalGuardEntity.class).getFirst();
        assertTrue(royalGuard.isPatrolLeader());
        assertEquals(target, royalGuard.getPatrolTarget());
    }

    @Test
    void helmetsAndRoyalGuardsByTheRolls() {
        // helmet passes only the second roll, nothing fails both rolls, and replace passes the
        // first roll whatever the second is.
        long helmet = seed(f -> f >= 0.05f, f -> f < 0.5f);
        long nothing = seed(f -> f >= 0.05f, f -> f >= 0.5f);
        long replace = seed(f -> f < 0.05f, f -> true);
        List<Long> seeds = List.of(helmet, nothing);
        for (EntityType<? extends Raider> type : List.of(EntityType.PILLAGER, EntityType.VINDICATOR)) {
            Item expected = type == EntityType.PILLAGER ? NadveModItems.ARCHER_HELMET.get() : NadveModItems.BERSERK_HELMET.get();
            Raider withHelmet = spawn(type, seeds.get(0), MobSpawnType.SPAWN_EGG);
            assertTrue(withHelmet.getItemBySlot(EquipmentSlot.HEAD).is(expected));
            // A head item handed out this way drops with chance 0.0425.
            assertEquals(0.0425f, withHelmet.getEquipmentDropChance(EquipmentSlot.HEAD));
            // EVENT spawns are rolled too; this seed fails the helmet roll, so the head slot stays
            // empty.
            assertTrue(spawn(type, seeds.get(1), MobSpawnType.EVENT).getItemBySlot(EquipmentSlot.HEAD).isEmpty());
            // Chunk generation is left alone, whatever the rolls.
            Raider generated = spawn(type, replace, MobSpawnType.CHUNK_GENERATION);
            assertFalse(generated.isRemoved());
            assertTrue(generated.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        }
        // A NATURAL vindicator with the replace seed becomes a royal guard at its position,
        // holding a netherite axe.
        Raider vindicator = spawn(EntityType.VINDICATOR, replace, MobSpawnType.NATURAL);
        assertTrue(vindicator.isRemoved());
        RoyalGuardEntity guard = TestWorld.all(level, RoyalGuardEntity.class).getFirst();
        assertEquals(vindicator.position(), guard.position());
        assertTrue(guard.getMainHandItem().is(net.minecraft.world.item.Items.NETHERITE_AXE));
    }
}
