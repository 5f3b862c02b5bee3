/*
 * Checks what the mixin changes in the ender dragon, in a test world where the constructor places
 * a fresh dragon at (0.5, 64, 0.5) for each test. Tests set health across thresholds, add crystals
 * or players, tick the level and look at the result. Hits go through dragon.head, one of its body
 * parts, and glowing is read as the sign of immunity. At the thresholds the tests watch for
 * crystals on the spikes and for sentries at the island centre, and they check that spent
 * thresholds survive a save and reload. The last tests count fireballs fired at survival players
 * and follow the dash at a target.
 */
package cz.bribetro.nadve.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.entity.EndermanSentryEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;

import org.junit.jupiter.api.Test;

class EnderDragonMixinTest {
    private final ServerLevel level = TestWorld.level();
    private final EnderDragon dragon = EntityType.ENDER_DRAGON.create(level);

    EnderDragonMixinTest() {
        dragon.moveTo(0.5, 64, 0.5, 0f, 0f);
        level.addFreshEntity(dragon);
    }

    @Test
    void crystalsMakeItImmuneAndExplosionsNeverHurtIt() {
        // Starts at 512 health; the thirds used later, about 341 and 171, follow from this.
        assertEquals(512f, dragon.getHealth());
        // The crystal is 100 blocks out, yet it still makes the dragon glow and refuse hits.
        EndCrystal crystal = new EndCrystal(level, 100.5, 80, 0.5);
        level.addFreshEntity(crystal);
        level.tick();
        assertTrue(dragon.isCurrentlyGlowing());
        assertFalse(dragon.head.hurt(level.damageSources().generic(), 10f));
        // Out-of-world damage still gets through the immunity, taking the 10 points.
        assertTrue(dragon.head.hurt(level.damageSources().fellOutOfWorld(), 10f));
        assertEquals(502f, dragon.getHealth());

        crystal.discard();
        // Forty ticks after the crystal is removed, the glow and immunity have lapsed, but
        // explosion damage is still refused.
        TestWorld.tick(level, 40);
        assertFalse(dragon.isCurrentlyGlowing());
        assertFalse(dragon.head.hurt(level.damageSources().explosion(null, null), 10f));
        assertTrue(dragon.head.hurt(level.damageSources().generic(), 90f));
        assertEquals(412f, dragon.getHealth());
    }

    @Test
    void atHalfHealthHitsAreCappedAndTheSpikeCrystalsComeBack() {
        // A dragon fight is set so that the spike crystals have somewhere to return.
        dragon.setDragonFight(new EndDragonFight(level));
        level.tick();
        dragon.setHealth(250f);
        // At 250 health, already below half of 512, a 90-point hit takes only 50.
        assertTrue(dragon.head.hurt(level.damageSources().generic(), 90f));
        assertEquals(200f, dragon.getHealth());

        // One tick later each of the 10 spikes has exactly one crystal on top, centred at +0.5 and
        // at height plus 1, with no base showing.
        level.tick();
        List<EndCrystal> crystals = TestWorld.all(level, EndCrystal.class);
        assertEquals(10, crystals.size());
        for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(level)) {
            assertEquals(1, crystals.stream().filter(c -> c.getX() == spike.getCenterX() + 0.5 && c.getZ() == spike.getCenterZ() + 0.5
                    && c.getY() == spike.getHeight() + 1 && !c.showsBottom()).count());
        }
        assertTrue(dragon.isCurrentlyGlowing());
        assertFalse(dragon.head.hurt(level.damageSources().generic(), 10f));
    }

    /** A dragon killed from above half health passes its thresholds only in its death throes: it calls no one then. */
    @Test
    void aDyingDragonCallsNoCrystalsOrSentries() {
        dragon.setDragonFight(new EndDragonFight(level));
        level.tick();
        // 300 is below two thirds of 512 (about 341), so one sentry is called on the next tick.
        dragon.setHealth(300f);
        level.tick();
        assertEquals(1, TestWorld.all(level, EndermanSentryEntity.class).size());
        // 300 damage kills the dragon from 300; during the 19 ticks of dying it crosses half and
        // one third but calls neither crystals nor a second sentry.
        assertTrue(dragon.head.hurt(level.damageSources().generic(), 300f));
        TestWorld.tick(level, 19);
        assertTrue(dragon.isDeadOrDying());
        assertTrue(TestWorld.all(level, EndCrystal.class).isEmpty());
        assertEquals(1, TestWorld.all(level, EndermanSentryEntity.class).size());
    }

    @Test
    void itsSpentThresholdsHoldOverASaveAndReload() {
        EndDragonFight fight = new EndDragonFight(level);
        dragon.setDragonFight(fight);
        level.tick();
        // 200 is below half and below two thirds but above one third, so 10 crystals and one
        // sentry appear.
        dragon.setHealth(200f);
        level.tick();
        assertEquals(10, TestWorld.all(level, EndCrystal.class).size());
        // The saved tag must carry the spent thresholds: after reloading at 200 health, no
        // crystals return and the sentry count stays at the one from before the save.
        CompoundTag saved = dragon.saveWithoutId(new CompoundTag());
        dragon.discard();
        TestWorld.all(level, EndCrystal.class).forEach(EndCrystal::discard);

        EnderDragon loaded = EntityType.ENDER_DRAGON.create(level);
        loaded.load(saved);
        loaded.setDragonFight(fight);
        loaded.moveTo(0.5, 64, 0.5, 0f, 0f);
        level.addFreshEntity(loaded);
        TestWorld.tick(level, 2);
        assertEquals(200f, loaded.getHealth());
        assertTrue(TestWorld.all(level, EndCrystal.class).isEmpty());
        assertEquals(1, TestWorld.all(level, EndermanSentryEntity.class).size());
    }

    @Test
    void callsSentriesToTheIslandCentreAtTwoThirdsAndOneThird() {
        level.tick();
        // 338 is just under two thirds, so one sentry appears at the island centre (0.5, 64),
        // marked persistent, and a further tick adds no more.
        dragon.setHealth(338f);
        level.tick();
        List<EndermanSentryEntity> sentries = TestWorld.all(level, EndermanSentryEntity.class);
        assertEquals(1, sentries.size());
        assertEquals(0.5, sentries.getFirst().getX());
        assertEquals(64.0, sentries.getFirst().getY());
        assertTrue(sentries.getFirst().isPersistenceRequired());
        level.tick();
        assertEquals(1, TestWorld.all(level, EndermanSentryEntity.class).size());

        // With three players present, dropping to 169, just under one third, brings the total to
        // three sentries.
        for (int i = 0; i < 3; i++) TestWorld.player(level, 10.5 * i, 20.5);
        dragon.setHealth(169f);
        level.tick();
        assertEquals(3, TestWorld.all(level, EndermanSentryEntity.class).size());
    }

    @Test
    void firesAtTheNearestPlayerUnlessCreative() {
        // The nearest player is in creative and a survival player stands 30 blocks out, yet 200
        // ticks pass with no fireball.
        ServerPlayer near = TestWorld.player(level, 5.5, 0.5);
        TestWorld.player(level, 30.5, 0.5);
        near.setGameMode(GameType.CREATIVE);
        TestWorld.tick(level, 200);
        assertTrue(TestWorld.all(level, DragonFireball.class).isEmpty());

        near.setGameMode(GameType.SURVIVAL);
        int ticks = 0;
        while (TestWorld.all(level, DragonFireball.class).isEmpty() && ticks++ < 260) level.tick();
        assertTrue(ticks >= 150, "fired after " + ticks);
        int fired = TestWorld.all(level, DragonFireball.class).size();
        assertTrue(fired >= 3 && fired <= 5);
        assertTrue(level.getLevelEvents().stream().anyMatch(e -> e.type() == 1017));
        for (DragonFireball fireball : TestWorld.all(level, DragonFireball.class)) assertEquals(dragon, fireball.getOwner());
    }

    @Test
    void dashesAtAnotherSurvivalPlayerEachTime() {
        ServerPlayer a = TestWorld.player(level, 20.5, 0.5), b = TestWorld.player(level, -20.5, 0.5);
        ServerPlayer creative = TestWorld.player(level, 0.5, 20.5);
        creative.setGameMode(GameType.CREATIVE);
        // No hit lands in the first 1199 ticks; the dash then hits within the next 22.
        TestWorld.tick(level, 1199);
        assertEquals(20f, a.getHealth());
        assertEquals(20f, b.getHealth());

        // 20 ticks of flight in an arc 4 blocks high, then the hit.
        ServerPlayer first = null;
        double top = 0;
        // Health is reset each tick, and hurtMarked on either survival player marks the hit,
        // ending the loop.
        for (int i = 0; i < 22 && first == null; i++) {
            a.setHealth(20f);
            b.setHealth(20f);
            level.tick();
            top = Math.max(top, dragon.getY());
            if (a.hurtMarked) first = a;
            if (b.hurtMarked) first = b;
        }
        assertTrue(first != null);
        // The dragon peaks at 68.0, 4 above its start at 64, and ends one block below the player
        // it hit.
        assertEquals(68.0, top, 1.0e-9);
        assertEquals(1.5, first.getDeltaMovement().y);
        assertEquals(first.getY() - 1.0, dragon.getY());
        assertEquals(20f, creative.getHealth());

        // The first player's flag is cleared so that only a new hit ends the second loop, which
        // allows up to 920 ticks; that hit must land on the other player.
        first.hurtMarked = false;
        ServerPlayer second = null;
        for (int i = 0; i < 920 && second == null; i++) {
            level.tick();
            if (a.hurtMarked) second = a;
            if (b.hurtMarked) second = b;
        }
        assertNotEquals(first, second);
    }

    @Test
    void theDashPushesTheTargetOnAlongItsLine() {
        ServerPlayer player = TestWorld.player(level, 0.5, 20.5);
        // 1221 is 1199 plus 22, by which time the dash has landed; the player is thrown up 1.5 and
        // onward about 3.5 along z, the line from the dragon at z 0.5 to the player at z 20.5.
        TestWorld.tick(level, 1221);
        assertEquals(1.5, player.getDeltaMovement().y);
        assertEquals(3.5, player.getDeltaMovement().z, 0.2);
        assertEquals(0.0, player.getDeltaMovement().x, 0.2);
    }
}
