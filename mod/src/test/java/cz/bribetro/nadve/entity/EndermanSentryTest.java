/*
 * Checks the enderman sentry boss on the server: its opening blind and dash behind a target,
 * dodging and withdrawing when hurt, stalking a player who looks at it, pulling a roofed player,
 * enraging and wandering. Each test gets a new level and a sentry spawned at the origin. moved()
 * compares x and z only, so height changes from a teleport do not count as movement.
 */
package cz.bribetro.nadve.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EndermanSentryTest {
    private final ServerLevel level = TestWorld.level();
    private final EndermanSentryEntity sentry = NadveModEntities.ENDERMAN_SENTRY.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);

    /** A player at (0, z) looking along +z, away from the sentry at the origin. */
    private ServerPlayer playerFacingAway(double z) {
        sentry.moveTo(0.5, 64, 0.5, 0f, 0f);
        return TestWorld.player(level, 0.5, z);
    }

    private double moved(Vec3 from) { return Math.hypot(sentry.getX() - from.x, sentry.getZ() - from.z); }

    @Test
    void aBossThatBlindsAndDashesBehindItsTarget() {
        ServerPlayer player = playerFacingAway(6.5);
        ServerPlayer bystander = TestWorld.player(level, -9.5, 0.5);
        sentry.setTarget(player);
        assertEquals(100, sentry.getExperienceReward(level, player));
        TestWorld.tick(level, 20);
        assertEquals("ENDERMAN", player.connection.bossBars().iterator().next().getName().getString());
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // The targeted player gets darkness, while a bystander 10 blocks off on x gets blindness.
        assertTrue(bystander.hasEffect(MobEffects.BLINDNESS));

        int ticks = 20;
        while (player.getHealth() == 20f && ticks++ < 200) level.tick();
        assertEquals(89, ticks);
        assertTrue(level.getPlayedSounds().stream().anyMatch(s -> s.sound().equals(SoundEvents.ENDERMAN_TELEPORT) && s.pitch() == 1.8f));
        // The hit takes 8.4, the sentry ends 1.1 blocks behind the player along z, and the player
        // is knocked to exactly (0, 0.45, 1.4).
        assertEquals(20f - 8.4f, player.getHealth(), 1.0e-4);
        assertEquals(player.getZ() - 1.1, sentry.getZ(), 1.0e-6);
        assertEquals(new Vec3(0, 0.45, 1.4), player.getDeltaMovement());

        // The next dash waits 55 to 84 ticks, then its 8-tick wind-up.
        player.setHealth(20f);
        player.moveTo(0.5, 64, 6.5, 0f, 0f);
        sentry.moveTo(0.5, 64, 0.5, 0f, 0f);
        int wait = 0;
        while (player.getHealth() == 20f && wait++ < 200) level.tick();
        assertTrue(wait >= 64 && wait <= 94, "waited " + wait);
    }

    @Test
    void dodgesMostProjectilesAndWithdrawsAfterThreeHits() {
        ServerPlayer player = playerFacingAway(20.5);
        sentry.setTarget(player);
        Arrow arrow = new Arrow(level, 0.5, 65, 5.5, new ItemStack(Items.STONE), ItemStack.EMPTY);
        Vec3 start = sentry.position();
        // The seed decides whether the arrow is dodged: a dodge returns false and leaves health at
        // 150 but moves the sentry, while a hit costs the full 6, down to 144.
        sentry.getRandom().setSeed(seed(true));
        assertFalse(sentry.hurt(level.damageSources().arrow(arrow, player), 6f));
        assertEquals(150f, sentry.getHealth());
        assertTrue(moved(start) > 0);

        sentry.moveTo(0.5, 64, 0.5, 0f, 0f);
        sentry.getRandom().setSeed(seed(false));
        assertTrue(sentry.hurt(level.damageSources().arrow(arrow, player), 6f));
        assertEquals(144f, sentry.getHealth());

        sentry.moveTo(0.5, 64, 0.5, 0f, 0f);
        start = sentry.position();
        // The dodged arrow does not count: this hit is the second to land and the sentry stays
        // put; the next is the third, and it withdraws 8 to 14 blocks.
        assertTrue(sentry.hurt(level.damageSources().generic(), 1f));
        assertEquals(0.0, moved(start));
        assertTrue(sentry.hurt(level.damageSources().generic(), 1f));
        assertTrue(moved(start) >= 8.0 && moved(start) <= 14.0, "withdrew " + moved(start));
    }

    /** A seed whose first float dodges (below 0.85) or not, and whose dodge teleport lands on the floor. */
    private static long seed(boolean dodge) {
        // Replays the draws in order with java.util.Random (the float, a skipped double, then an
        // int below 64) and returns the first matching seed counting up from 0.
        for (long seed = 0; ; seed++) {
            Random random = new Random(seed);
            boolean dodges = random.nextFloat() < 0.85f;
            random.nextDouble();
            if (dodges == dodge && random.nextInt(64) >= 32) return seed;
        }
    }

    @Test
    void stalksAPlayerWhoLooksAtItUnlessThePlayerWearsAPumpkin() {
        sentry.moveTo(0.5, 64, 0.5, 0f, 0f);
        ServerPlayer player = TestWorld.player(level, 0.5, -5.5);
        double up = sentry.getEyeY() - player.getEyeY();
        // The pitch aims the player's eyes at the sentry's eyes 6 blocks away; it is negated
        // because a negative x rotation looks upward.
        player.setXRot((float) -Math.toDegrees(Math.atan2(up, 6.0)));
        sentry.setTarget(player);

        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Blocks.CARVED_PUMPKIN.asItem()));
        // With the pumpkin on, a tick passes and the sentry stays visible.
        level.tick();
        assertFalse(sentry.isInvisible());

        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        Vec3 start = sentry.position();
        // Without the pumpkin, one tick turns it invisible and moves it 12 to 18 blocks, and a
        // player's hit then reveals it.
        level.tick();
        assertTrue(sentry.isInvisible());
        assertTrue(moved(start) >= 12.0 && moved(start) <= 18.0, "moved " + moved(start));
        sentry.hurt(level.damageSources().playerAttack(player), 1f);
        assertFalse(sentry.isInvisible());
    }

    @Test
    void pullsARoofedPlayerAndEnragesOnce() {
        ServerPlayer player = playerFacingAway(10.5);
        // A stone block 3 above the player's block roofs it; after 20 ticks the player sits
        // exactly where the sentry is.
        level.setBlockAndUpdate(player.blockPosition().above(3), Blocks.STONE.defaultBlockState());
        sentry.setTarget(player);
        TestWorld.tick(level, 20);
        assertEquals(sentry.position(), player.position());

        // At 59 health, 40 ticks must send exactly one explosion emitter, so the rage does not
        // repeat.
        sentry.setHealth(59f);
        TestWorld.tick(level, 40);
        assertEquals(1, level.getSentParticles().stream().filter(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER).count());
    }

    @Test
    void wandersWithoutATarget() {
        Vec3 start = sentry.position();
        // Without a target the sentry stays put for 599 ticks; the 600th tick moves it 4 to 12
        // blocks.
        TestWorld.tick(level, 599);
        assertEquals(0.0, moved(start));
        level.tick();
        assertTrue(moved(start) >= 4.0 && moved(start) <= 12.0, "moved " + moved(start));
    }
}
