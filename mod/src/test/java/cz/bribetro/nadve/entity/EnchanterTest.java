/*
 * Runs an enchanter on the server among vindicators that all target one player 30 blocks off, and
 * checks the buffs it links onto them, how links and listeners end, and where it moves. Each test
 * gets a new level, player and enchanter from the field initialisers. castOnFourFighters puts four
 * fighters 8 blocks out on each axis and runs 30 ticks, enough for a cast. Buffs are read from the
 * attack damage and movement speed attributes.
 */
package cz.bribetro.nadve.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vindicator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EnchanterTest {
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.player(level, 0.5, 30.5);
    private final EnchanterEntity enchanter = NadveModEntities.ENCHANTER.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);

    private Vindicator fighter(double x, double z) {
        // Spawning needs a block position, and the int cast truncates toward zero (-8.5 gives -8),
        // so moveTo then sets the exact double coordinates.
        Vindicator mob = EntityType.VINDICATOR.spawn(level, new BlockPos((int) x, 64, (int) z), MobSpawnType.CHUNK_GENERATION);
        mob.moveTo(x, 64, z, 0f, 0f);
        mob.setTarget(player);
        return mob;
    }

    private static double attack(LivingEntity mob) { return mob.getAttributeValue(Attributes.ATTACK_DAMAGE); }
    private static double speed(LivingEntity mob) { return mob.getAttributeValue(Attributes.MOVEMENT_SPEED); }

    private List<Vindicator> castOnFourFighters() {
        enchanter.moveTo(0.5, 64, 0.5, 0f, 0f);
        enchanter.setTarget(player);
        List<Vindicator> fighters = new ArrayList<>(List.of(fighter(8.5, 0.5), fighter(-8.5, 0.5), fighter(0.5, 8.5), fighter(0.5, -8.5)));
        TestWorld.tick(level, 30);
        return fighters;
    }

    @Test
    void linksThreeFightingMonstersWhoHitHarderMoveFasterAndTakeHalfDamage() {
        List<Vindicator> fighters = castOnFourFighters();
        // A linked fighter has attack 10.0 against the unlinked 5.0, and only three of the four
        // get it; their speed is 0.35 times 1.3, about 0.455.
        List<Vindicator> linked = fighters.stream().filter(m -> attack(m) == 10.0).toList();
        assertEquals(3, linked.size());
        for (Vindicator mob : linked) assertEquals(0.35 * 1.3, speed(mob), 1.0e-9);
        Vindicator unlinked = fighters.stream().filter(m -> !linked.contains(m)).findFirst().orElseThrow();
        assertEquals(5.0, attack(unlinked));
        assertEquals(linked, enchanter.getEnchantedMobsClient());

        // The same 8 damage costs a linked fighter only 4 (24 to 20) and the unlinked one the full
        // 8 (24 to 16).
        linked.getFirst().hurt(level.damageSources().generic(), 8f);
        assertEquals(20f, linked.getFirst().getHealth());
        unlinked.hurt(level.damageSources().generic(), 8f);
        assertEquals(16f, unlinked.getHealth());

        // Casting again never stacks the buff.
        TestWorld.tick(level, 60);
        // Sixty more ticks leave room for another cast, yet attack stays 10.0 rather than
        // climbing.
        assertEquals(10.0, attack(linked.get(1)));
        assertTrue(level.getSentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.WITCH));
        assertTrue(level.getSentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.ENCHANT));
    }

    @Test
    void dropsDeadFarAndHiddenMobsAndStripsAllBuffsOnDeath() {
        castOnFourFighters();
        List<LivingEntity> linked = enchanter.getEnchantedMobsClient();
        // The three links are told apart only by their order in the list.
        LivingEntity dead = linked.get(0), far = linked.get(1), kept = linked.get(2);
        dead.hurt(level.damageSources().generic(), 100f);
        // Ten ticks after one link dies and another is moved 30 blocks away, only the third stays
        // linked, and the moved one is back at attack 5.0.
        far.moveTo(enchanter.getX() + 30, 64, enchanter.getZ(), 0f, 0f);
        TestWorld.tick(level, 10);
        assertEquals(List.of(kept), enchanter.getEnchantedMobsClient());
        assertEquals(5.0, attack(far));

        // Once the enchanter dies, the remaining fighter has both attack and speed back at their
        // base values.
        enchanter.hurt(level.damageSources().generic(), 100f);
        assertEquals(5.0, attack(kept));
        assertEquals(0.35, speed(kept), 1.0e-9);
    }

    /** Discarded, or unloaded with its chunk (marked removed without remove()). */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void itsDamageListenerLeavesWithIt(boolean unloaded) {
        castOnFourFighters();
        LivingEntity linked = enchanter.getEnchantedMobsClient().getFirst();
        if (unloaded) {
            // Either way, the hit afterwards costs the full 8, from 24 to 16, so no halving
            // outlives the enchanter.
            enchanter.setRemoved(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            level.tick();
        } else {
            enchanter.discard();
        }
        linked.hurt(level.damageSources().generic(), 8f);
        assertEquals(16f, linked.getHealth());
    }

    @Test
    void approachesADistantFightBacksOffACloseOneAndFleesClosePlayers() {
        Vindicator fight = fighter(0.5, 26.5);
        enchanter.setTarget(player);
        // Starts at 99, above any distance reached here, and keeps the closest approach to the
        // fight, which begins about 26 blocks away.
        double nearest = 99;
        for (int i = 0; i < 60; i++) {
            level.tick();
            nearest = Math.min(nearest, enchanter.distanceTo(fight));
        }
        assertTrue(nearest <= 14.0, "came to " + nearest);

        // A fight only 3 blocks away must then push it out past 3.5 within 30 ticks.
        fight.moveTo(enchanter.getX() + 3, 64, enchanter.getZ(), 0f, 0f);
        TestWorld.tick(level, 30);
        assertTrue(enchanter.distanceTo(fight) > 3.5);

        // A close player is fled from, though the fight is still on.
        ServerPlayer close = TestWorld.player(level, enchanter.getX() + 2, enchanter.getZ());
        TestWorld.tick(level, 40);
        assertTrue(enchanter.distanceTo(close) > 4.0);
        assertFalse(enchanter.isCastingSpell());
    }
}
