/*
 * Tests the mod's changed wither in a test world: its stats and reduced hits, the wither skeletons
 * it calls as its health passes fifths after its first 240 ticks, skull bursts at three quarters
 * and a third, a half-health shield followed by a dash, timed salvos, skull expiry, how its spent
 * thresholds survive a save, and the weapons rolled for spawned wither skeletons. Each test gets a
 * fresh instance with its own level and a wither placed by the constructor. Tests advance time
 * with level.tick() or TestWorld.tick, then read back entities and the particles and level events
 * the test level records.
 */
package cz.bribetro.nadve.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import cz.bribetro.nadve.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WitherMixinTest {
    private final ServerLevel level = TestWorld.level();
    private final WitherBoss wither = EntityType.WITHER.create(level);

    /**
     * Every test starts from this wither at (0.5, 64, 0.5), added to the level before any test
     * code runs.
     */
    WitherMixinTest() {
        wither.moveTo(0.5, 64, 0.5, 0f, 0f);
        level.addFreshEntity(wither);
    }

    @Test
    void aTougherWitherWhoseHitsAreCapped() {
        assertEquals(512f, wither.getHealth());
        assertEquals(0.6, wither.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(64.0, wither.getAttributeValue(Attributes.FOLLOW_RANGE));
        assertEquals(8.0, wither.getAttributeValue(Attributes.ARMOR));
        assertTrue(wither.hurt(level.damageSources().generic(), 100f));
        // A 100-point generic hit removes only 40 health, from 512 to 472.
        assertEquals(472f, wither.getHealth());
    }

    /** At negative x, over a floor one block higher on every even column, each stands on its own column. */
    @Test
    void callsSkeletonsAfterItsFirst240TicksAtEachFifth() {
        wither.moveTo(-20.5, 64, 0.5, 0f, 0f);
        // Stone goes at y 64 on each even column from x -30 to -10, for z -10 to 10. Those columns
        // stand one block higher than the odd ones.
        for (int x = -30; x <= -10; x += 2) {
            for (int z = -10; z <= 10; z++) level.setBlockAndUpdate(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState());
        }
        // 80% of 512 is 409.6.
        wither.setHealth(0.8f * 512);
        TestWorld.tick(level, 239);
        assertTrue(TestWorld.all(level, WitherSkeleton.class).isEmpty());
        level.tick();
        // No skeleton appears during the first 239 ticks. On tick 240 the wither calls 2.
        assertEquals(2, TestWorld.all(level, WitherSkeleton.class).size());
        wither.setHealth(0.2f * 512);
        level.tick();
        List<WitherSkeleton> called = TestWorld.all(level, WitherSkeleton.class);
        // The 2 already called plus the groups for the fifths crossed at once when health fell to
        // 20%: 16 in all.
        assertEquals(2 + 4 + 4 + 6, called.size());
        for (WitherSkeleton skeleton : called) {
            assertTrue(skeleton.isPersistenceRequired());
            assertTrue(skeleton.getMainHandItem().is(Items.STONE_SWORD));
            // Horizontal distance from the wither at (-20.5, 0.5), which must lie between 3 and 6
            // blocks.
            double gap = Math.hypot(skeleton.getX() + 20.5, skeleton.getZ() - 0.5);
            assertTrue(gap >= 3.0 && gap <= 6.0);
            // Java's % keeps the sign, so an odd negative column gives -1, which still fails the
            // test for 0. For example, x -21.5 floors to -22, which is even, so the skeleton
            // stands on stone at y 65.
            assertEquals(Math.floor(skeleton.getX()) % 2 == 0 ? 65.0 : 64.0, skeleton.getY(), "x " + skeleton.getX());
        }
    }

    @Test
    void itsSpentThresholdsHoldOverASaveAndReload() {
        // 15% of 512 is 76.8, already below every fifth. After 240 ticks all 16 skeletons come at
        // once.
        wither.setHealth(0.15f * 512);
        TestWorld.tick(level, 240);
        assertEquals(16, TestWorld.all(level, WitherSkeleton.class).size());
        CompoundTag saved = wither.saveWithoutId(new CompoundTag());
        wither.discard();

        WitherBoss loaded = EntityType.WITHER.create(level);
        loaded.load(saved);
        loaded.moveTo(0.5, 64, 0.5, 0f, 0f);
        level.addFreshEntity(loaded);
        // 241 ticks pass the 240-tick mark again. Still 16 skeletons means the reloaded wither
        // kept its spent thresholds from the saved tag.
        TestWorld.tick(level, 241);
        assertEquals(0.15f * 512, loaded.getHealth());
        assertEquals(16, TestWorld.all(level, WitherSkeleton.class).size());
        // Two bursts and one shield, each with its explosion, all before the save.
        assertEquals(3, level.getSentParticles().stream().filter(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER).count());
        // The hit lands after the reload, so no new half-health shield blocks it.
        assertTrue(loaded.hurt(level.damageSources().generic(), 10f));
    }

    /** Killed ten ticks before its next salvo: in its death throes it fires none. */
    @Test
    void aDyingWitherFiresNoMoreSalvos() {
        ServerPlayer player = TestWorld.player(level, 0.5, 20.5);
        while (salvos() == 0) tickKeepingAlive(player, 1);
        tickKeepingAlive(player, 50);
        wither.setHealth(30f);
        assertTrue(wither.hurt(level.damageSources().fellOutOfWorld(), 40f));
        // The next salvo was due 60 ticks after the first. The wither dies 50 ticks in, and these
        // 19 ticks run past that point.
        tickKeepingAlive(player, 19);
        assertTrue(wither.isDeadOrDying());
        assertEquals(1, salvos());
        // No skeletons either, though its health fell below a fifth.
        assertTrue(TestWorld.all(level, WitherSkeleton.class).isEmpty());
    }

    /**
     * Counts the recorded level events of type 1024, which these tests treat as one per salvo.
     */
    private long salvos() { return level.getLevelEvents().stream().filter(e -> e.type() == 1024).count(); }

    /**
     * Restores the player's health and clears its effects before every tick, so the wither's hits
     * and Wither effect cannot end the run.
     */
    private void tickKeepingAlive(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.setHealth(20f);
            player.removeAllEffects();
            level.tick();
        }
    }

    @Test
    void burstsSkullsAtThreeQuartersAndAThird() {
        // 75% of 512 is 384. One tick at that health brings the burst.
        wither.setHealth(0.75f * 512);
        level.tick();
        List<WitherSkull> skulls = TestWorld.all(level, WitherSkull.class);
        assertEquals(12, skulls.size());
        // Eight non-dangerous skulls fly nearly level (normalized y below 0.1), and four dangerous
        // ones climb steeply (y above 0.5).
        assertEquals(8, skulls.stream().filter(s -> !s.isDangerous() && s.getDeltaMovement().normalize().y < 0.1).count());
        assertEquals(4, skulls.stream().filter(s -> s.isDangerous() && s.getDeltaMovement().normalize().y > 0.5).count());
        level.tick();
        // No new skulls on the next tick: the burst fires once per threshold.
        assertEquals(12, TestWorld.all(level, WitherSkull.class).size());
        // 0.33 × 512 = 168.96, just under a third (about 170.67), which triggers the second burst
        // of 12.
        wither.setHealth(0.33f * 512);
        level.tick();
        assertEquals(24, TestWorld.all(level, WitherSkull.class).size());
    }

    @Test
    void atHalfHealthShieldsThenDashesAndShrugsOffExplosions() {
        ServerPlayer one = TestWorld.player(level, 0.5, 30.5);
        ServerPlayer two = TestWorld.player(level, 0.5, 33.5);
        Vindicator attacker = EntityType.VINDICATOR.create(level);
        // The vindicator stands 2 blocks east of the wither.
        attacker.moveTo(2.5, 64, 0.5, 0f, 0f);
        level.addFreshEntity(attacker);

        // 256 is exactly half of 512.
        wither.setHealth(256f);
        level.tick();
        assertFalse(wither.hurt(level.damageSources().mobAttack(attacker), 10f));
        // The blocked melee hit throws the attacker away along +x with velocity (2, 0.5, 0).
        assertEquals(new Vec3(2.0, 0.5, 0.0), attacker.getDeltaMovement());
        // Out-of-world damage still gets through the shield.
        assertTrue(wither.hurt(level.damageSources().fellOutOfWorld(), 1f));
        TestWorld.tick(level, 98);
        // After the triggering tick plus 98 more, the shield still blocks a generic hit.
        assertFalse(wither.hurt(level.damageSources().generic(), 10f));

        // The shield ends, the dash waits 10 ticks and winds up for 15, then strikes one of the two.
        int ticks = 0;
        while (one.getHealth() == 20f && two.getHealth() == 20f && ticks++ < 40) level.tick();
        // The strike lands on the 26th tick: 10 ticks of waiting and 15 of wind-up after the
        // shield ends, plus the tick of the hit.
        assertEquals(26, ticks);
        ServerPlayer hit = one.getHealth() < 20f ? one : two, other = hit == one ? two : one;
        // The dash takes 16 health and gives Wither III (amplifier 2) for at least 199 ticks.
        assertEquals(4f, hit.getHealth());
        assertEquals(2, hit.getEffect(MobEffects.WITHER).getAmplifier());
        assertTrue(hit.getEffect(MobEffects.WITHER).getDuration() >= 199);
        assertEquals(1.2, hit.getDeltaMovement().y);
        // Knocked on along the dash, from the wither's start at -Z.
        assertEquals(2.8, hit.getDeltaMovement().z, 0.15);
        assertEquals(0.0, hit.getDeltaMovement().x, 0.15);
        // The other player, 3 blocks away, only has the Wither II that the wither applies within
        // 20 blocks.
        assertEquals(1, other.getEffect(MobEffects.WITHER).getAmplifier());
        // The dash ends at the struck player's position.
        assertEquals(hit.position(), wither.position());

        float health = wither.getHealth();
        // After the dash, explosion damage is refused while a generic 10-point hit lands in full.
        assertFalse(wither.hurt(level.damageSources().explosion(null, null), 10f));
        assertTrue(wither.hurt(level.damageSources().generic(), 10f));
        assertEquals(health - 10f, wither.getHealth());
    }

    @Test
    void firesSalvosAtTheNearestSurvivalPlayerAndOneMore() {
        // The nearest is listed second: the one more still goes to the other player.
        TestWorld.player(level, -20.5, 0.5);
        // The survival players stand 21 blocks west and 10 blocks east of the wither.
        TestWorld.player(level, 10.5, 0.5);
        // The nearer creative player is 5 blocks east. The far one is about 43 blocks away (dx
        // -31, dz 30).
        ServerPlayer creative = TestWorld.player(level, 5.5, 0.5), farCreative = TestWorld.player(level, -30.5, 30.5);
        creative.setGameMode(GameType.CREATIVE);
        farCreative.setGameMode(GameType.CREATIVE);
        // No skull appears in the first 318 ticks.
        TestWorld.tick(level, 318);
        assertTrue(TestWorld.all(level, WitherSkull.class).isEmpty());
        // Its first dash (at tick 316) took it onto a player: back to the middle for the salvo.
        wither.moveTo(0.5, 64, 0.5, 0f, 0f);
        level.tick();
        List<WitherSkull> salvo = TestWorld.all(level, WitherSkull.class);
        assertEquals(3, salvo.size());
        // Two skulls head east and one heads west. Only one of the three is dangerous.
        assertEquals(2, salvo.stream().filter(s -> s.getDeltaMovement().x > 0).count());
        assertEquals(1, salvo.stream().filter(s -> s.getDeltaMovement().x < 0).count());
        assertEquals(1, salvo.stream().filter(WitherSkull::isDangerous).count());
        assertTrue(level.getLevelEvents().stream().anyMatch(e -> e.type() == 1024));
        TestWorld.tick(level, 60);
        // The second salvo comes 60 ticks later. The first three skulls still fly, well short of
        // the 200-tick expiry, so there are 6 skulls.
        assertEquals(6, TestWorld.all(level, WitherSkull.class).size());

        // Within 20 blocks, creative or not, Wither II every two seconds.
        assertEquals(1, creative.getEffect(MobEffects.WITHER).getAmplifier());
        assertFalse(farCreative.hasEffect(MobEffects.WITHER));
    }

    @Test
    void skullsExpireAfter200TicksOfFlightOtherProjectilesDoNot() {
        // The skull starts at the wither and flies along +x. The fireball flies along +z.
        WitherSkull skull = new WitherSkull(level, wither, new Vec3(1, 0, 0));
        DragonFireball fireball = new DragonFireball(level, wither, new Vec3(0, 0, 1));
        level.addFreshEntity(skull);
        level.addFreshEntity(fireball);
        TestWorld.tick(level, 199);
        assertFalse(skull.isRemoved());
        // After 199 ticks the skull is still flying and past x 10. It is removed on tick 200.
        assertTrue(skull.getX() > 10.0);
        level.tick();
        assertTrue(skull.isRemoved());
        TestWorld.tick(level, 50);
        // The fireball outlives 250 ticks: the expiry applies to skulls only.
        assertFalse(fireball.isRemoved());
    }

    @Test
    void aQuarterOfSpawnedWitherSkeletonsTakeABowAFifthOfThoseEnchanted() {
        WitherSkeleton archer = skeleton(true, true);
        assertTrue(archer.getMainHandItem().is(Items.BOW));
        assertTrue(archer.getMainHandItem().isEnchanted());
        assertTrue(archer.getGoalSelector().getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof RangedBowAttackGoal));
        // A bow whose enchanting roll fails stays plain.
        assertFalse(skeleton(true, false).getMainHandItem().isEnchanted());

        WitherSkeleton swordsman = skeleton(false, false);
        assertTrue(swordsman.getMainHandItem().is(Items.STONE_SWORD));
        assertTrue(swordsman.getGoalSelector().getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof MeleeAttackGoal));
    }

    /** Seeds the skeleton's and the level's randoms for the bow roll and the enchanting roll. */
    private WitherSkeleton skeleton(boolean bow, boolean enchanted) {
        // Finds the smallest skeleton seed whose first float falls under 0.25 exactly when a bow
        // is wanted. The search uses java.util.Random, so the seeds fit only if the mob's and the
        // level's randoms give the same floats for a seed.
        long skeletonSeed = 0, levelSeed = 0;
        while (new Random(skeletonSeed).nextFloat() < 0.25f != bow) skeletonSeed++;
        while (true) {
            Random random = new Random(levelSeed);
            // Skips one draw, so the enchanting roll is matched against the level random's second
            // float.
            random.nextFloat();
            if (random.nextFloat() < 0.2f == enchanted) break;
            levelSeed++;
        }
        level.getRandom().setSeed(levelSeed);
        // skeletonSeed changes in its loop, so the lambda needs this effectively final copy.
        long seed = skeletonSeed;
        // Spawns naturally at (5, 64, 5) after seeding the new skeleton's random with the seed
        // found above.
        return EntityType.WITHER_SKELETON.spawn(level, s -> s.getRandom().setSeed(seed), new BlockPos(5, 64, 5), MobSpawnType.NATURAL, false, false);
    }
}
