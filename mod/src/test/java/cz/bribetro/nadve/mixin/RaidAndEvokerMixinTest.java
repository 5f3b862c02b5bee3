/*
 * Tests the mod's changes to raids and evokers: a hard raid's waves bring the mod's raiders and
 * illusioners, winning its bonus wave grants the champion advancement to the nearby player, a win
 * without that wave grants nothing, and evokers get new stats and a fleeing goal. hardRaid opens a
 * raid at (10, 64, 10) for the near player. playRaid then ticks the level, kills each wave and
 * tallies the raiders it counts, until the raid ends. JUnit makes a new instance for each test, so
 * each test gets its own level and players.
 */
package cz.bribetro.nadve.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.entity.RoyalGuardEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RaidAndEvokerMixinTest {
    private static final ResourceLocation CHAMPION = ResourceLocation.fromNamespaceAndPath("nadve", "champion_of_the_village");
    private final ServerLevel level = TestWorld.level();
    /**
     * near is about 91 blocks from the raid position (dx 90.5, dz -9.5) and far about 161 (dx
     * 160.5). The first test expects only near to earn the advancement.
     */
    private final ServerPlayer near = TestWorld.player(level, 100.5, 0.5), far = TestWorld.player(level, 170.5, 0.5);

    /** Plays a hard raid to its end, killing each wave; returns the nadve raiders and illusioners of each wave. */
    private List<Map<String, Integer>> playRaid(Raid raid) {
        List<Map<String, Integer>> waves = new ArrayList<>();
        // Each pass is one tick. Between waves no raider is alive, so the list is empty and the
        // loop just ticks again.
        while (raid.isActive()) {
            level.tick();
            List<Raider> wave = raid.getAllRaiders().stream().filter(Raider::isAlive).toList();
            if (wave.isEmpty()) continue;
            Map<String, Integer> counts = new TreeMap<>();
            for (Raider raider : wave) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(raider.getType());
                // Only the mod's own raiders and vanilla illusioners are tallied, keyed by the
                // path of their type id. Other vanilla raiders are killed but not counted.
                if (!id.getNamespace().equals("minecraft") || raider.getType() == EntityType.ILLUSIONER) counts.merge(id.getPath(), 1, Integer::sum);
                // Every raider of every wave is expected at the same spot, the centre of the block
                // one above the raid position, and in this raid.
                assertEquals(new Vec3(10.5, 65, 10.5), raider.position());
                assertEquals(raid, raider.getCurrentRaid());
                // 1000 damage kills each raider this tick, so the next wave can come.
                raider.hurt(level.damageSources().generic(), 1000f);
            }
            // The group's pillager or vindicator may have turned guard as it spawned: not counted.
            if (wave.stream().noneMatch(r -> r.getType() == EntityType.PILLAGER)) counts.merge("tower_guard", -1, Integer::sum);
            if (wave.stream().noneMatch(r -> r.getType() == EntityType.VINDICATOR)) counts.merge("royal_guard", -1, Integer::sum);
            // Removes the entries the two subtractions brought to zero, so a wave compares equal
            // to an expected map that leaves that type out.
            counts.values().removeIf(n -> n == 0);
            waves.add(counts);
        }
        // Two more ticks after the raid stops being active, before the callers check victory and
        // advancements.
        TestWorld.tick(level, 2);
        return waves;
    }

    /**
     * Omen level 2 gives the eight waves the first test expects. Level 1 gives seven waves in all,
     * as the second test checks.
     */
    private Raid hardRaid(int omen) {
        level.getServer().setDifficulty(Difficulty.HARD, true);
        Raid raid = level.getRaids().createOrExtendRaid(near, new BlockPos(10, 64, 10));
        raid.setRaidOmenLevel(omen);
        return raid;
    }

    @Test
    void wavesBringTheModsRaidersAndTheBonusWaveWinsTheChampionAdvancement() {
        Raid raid = hardRaid(2);
        List<Map<String, Integer>> waves = playRaid(raid);
        // One map per wave, in order. For example, wave six holds one enchanter, one illusioner,
        // two royal guards and two tower guards, and only the last wave brings the invoker.
        assertEquals(List.of(
                Map.of("tower_guard", 1),
                Map.of("tower_guard", 1),
                Map.of("royal_guard", 1, "tower_guard", 1),
                Map.of("enchanter", 1, "royal_guard", 1, "tower_guard", 1),
                Map.of("royal_guard", 1, "tower_guard", 1),
                Map.of("enchanter", 1, "illusioner", 1, "royal_guard", 2, "tower_guard", 2),
                Map.of("enchanter", 1, "illusioner", 1, "royal_guard", 1, "tower_guard", 2),
                Map.of("enchanter", 1, "invoker", 1, "royal_guard", 1, "tower_guard", 2)), waves);
        assertTrue(raid.isVictory());
        var champion = level.getServer().getAdvancements().get(CHAMPION);
        assertTrue(near.getAdvancements().isDone(champion));
        assertFalse(far.getAdvancements().isDone(champion));
        // Awarding the bonus-wave criterion again must report no change, which shows it was
        // already granted.
        assertFalse(near.getAdvancements().award(champion, "defeat_bonus_wave"));
    }

    @Test
    void raidersJoinFinalizedAndAWinWithoutTheBonusWaveEarnsNothing() {
        Raid raid = hardRaid(1);
        // The first tick brings the first wave.
        level.tick();
        RoyalGuardEntity guard = null;
        int waves = 0;
        // Kills whole waves until a royal guard turns up among the raiders, counting each wave
        // killed this way.
        while (guard == null) {
            // Iterates a copy because killing a raider can change the raid's raider set during the
            // loop.
            for (Raider raider : List.copyOf(raid.getAllRaiders())) {
                if (raider instanceof RoyalGuardEntity royal) guard = royal;
                raider.hurt(level.damageSources().generic(), 1000f);
            }
            level.tick();
            waves++;
        }
        // The guard found joining the raid must already hold its netherite axe.
        assertTrue(guard.getMainHandItem().is(Items.NETHERITE_AXE));
        // The waves killed above plus the waves playRaid records must add up to seven.
        assertEquals(7, playRaid(raid).size() + waves);
        assertTrue(raid.isVictory());
        // The raid is won, yet the near player gets no champion advancement.
        assertFalse(near.getAdvancements().isDone(level.getServer().getAdvancements().get(CHAMPION)));
    }

    @Test
    void evokersHave48HealthMoveAt035AndFleeClosePlayers() {
        Evoker evoker = EntityType.EVOKER.create(level);
        // The evoker stands at (100.5, 64, 20.5), away from the players the fields create.
        evoker.moveTo(100.5, 64, 20.5, 0f, 0f);
        level.addFreshEntity(evoker);
        assertEquals(48f, evoker.getMaxHealth());
        assertEquals(48f, evoker.getHealth());
        assertEquals(0.35, evoker.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // The evoker must have an AvoidEntityGoal registered at priority 1.
        assertTrue(evoker.getGoalSelector().getAvailableGoals().stream().anyMatch(g -> g.getPriority() == 1 && g.getGoal() instanceof AvoidEntityGoal<?>));

        // This player stands 2 blocks east of the evoker. After 30 ticks the evoker must be more
        // than 4 blocks away from it.
        ServerPlayer close = TestWorld.player(level, 102.5, 20.5);
        TestWorld.tick(level, 30);
        assertTrue(evoker.distanceTo(close) > 4.0);
    }
}
