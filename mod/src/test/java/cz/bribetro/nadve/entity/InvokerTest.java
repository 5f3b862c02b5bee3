/*
 * Exercises the invoker boss in a test world: each test spawns one at block (0, 64, 0), gives it a
 * player target, advances ticks and then checks the vexes, fangs, boss bar or position that
 * result. JUnit builds a fresh instance for each test method, so every test gets its own level and
 * invoker through the fields. ownEightVexes is called first wherever summoning would get in the
 * way. castsIn counts fang casts by tracking entity ids tick by tick, and setCeiling removes all
 * standing room around the spawn so escapes fail.
 */
package cz.bribetro.nadve.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class InvokerTest {
    private final ServerLevel level = TestWorld.level();
    /**
     * Spawned at block (0, 64, 0), so its centre is x 0.5, z 0.5, the point the position checks
     * later measure from.
     */
    private final InvokerEntity invoker = NadveModEntities.INVOKER.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);

    private List<Vex> vexes() { return TestWorld.all(level, Vex.class); }
    private List<EvokerFangs> fangs() { return TestWorld.all(level, EvokerFangs.class); }

    /** Eight vexes of its own, so the summon spell stays off. */
    private void ownEightVexes() {
        for (int i = 0; i < 8; i++) {
            Vex vex = EntityType.VEX.create(level);
            vex.moveTo(0.5, 70, 0.5, 0f, 0f);
            // Eight is also the number the first test sees from one summon spell.
            vex.setOwner(invoker);
            level.addFreshEntity(vex);
        }
    }

    @Test
    void aGlowingPersistentBossThatSummonsVexesAndCastsFangs() {
        ServerPlayer player = TestWorld.player(level, 0.5, 10.5);
        invoker.setTarget(player);
        assertTrue(invoker.isCurrentlyGlowing());
        assertTrue(invoker.isPersistenceRequired());
        assertEquals("nadve:entities/invoker", invoker.getLootTable().location().toString());

        // Twenty-one ticks is enough for the first spell to start, and it is the summon, since no
        // vexes exist yet.
        TestWorld.tick(level, 21);
        assertTrue(invoker.isCastingSpell());
        List<Vex> vexes = vexes();
        assertEquals(8, vexes.size());
        for (Vex vex : vexes) {
            assertEquals(invoker, vex.getOwner());
            // 600 to 2380 ticks at the summon, counted down since (at most 21 ticks).
            assertTrue(vex.getLimitedLifeTicks() >= 600 - 21 && vex.getLimitedLifeTicks() < 2400);
        }
        // Takes the first boss bar the player's connection holds; here it is the only one.
        ServerBossEvent bar = (ServerBossEvent) player.connection.bossBars().iterator().next();
        assertEquals("Invoker", bar.getName().getString());

        // The vex spell shows for 80 ticks; the fang spell follows.
        TestWorld.tick(level, 100);
        assertEquals(27, fangs().size());
        invoker.hurt(level.damageSources().generic(), 75f);
        // Ten ticks let the bar catch up after the hit, and a 75-point hit reading as progress 0.5
        // shows that the bar tracks the share of health left.
        TestWorld.tick(level, 10);
        assertEquals(0.5f, bar.getProgress());
    }

    @Test
    void fangsRingTheInvokerOnlyForACloseTargetAndStandOnTheGround() {
        ownEightVexes();
        ServerPlayer player = TestWorld.player(level, 0.5, 10.5);
        // A slab under the player raises its standing height to 64.5, so the fang on the player's
        // spot must rise to that height while the rest stay at the ground level of 64.0.
        level.setBlockAndUpdate(new BlockPos(0, 64, 10), Blocks.STONE_SLAB.defaultBlockState());
        player.moveTo(0.5, 64.5, 10.5, 0f, 0f);
        invoker.setTarget(player);
        TestWorld.tick(level, 21);
        assertEquals(27, fangs().size());
        assertTrue(fangs().stream().anyMatch(f -> f.getY() == 64.5 && f.getX() == 0.5 && f.getZ() == 10.5));
        assertTrue(fangs().stream().filter(f -> f.getX() != 0.5 || f.getZ() != 10.5).allMatch(f -> f.getY() == 64.0));

        // Moving the invoker to z 6.5 puts the target 4 blocks away, close enough for the ring:
        // over 60 ticks the count must pass the 27 of a single cast, reaching at least 35.
        invoker.moveTo(0.5, 64, 6.5, 0f, 0f);
        player.moveTo(0.5, 64.5, 10.5, 0f, 0f);
        TestWorld.tick(level, 60);
        assertTrue(fangs().size() >= 35, "fangs " + fangs().size());
    }

    @Test
    void castsFangsTwiceAsOftenBelowHalfHealth() {
        ownEightVexes();
        ServerPlayer player = TestWorld.player(level, 0.5, 10.5);
        invoker.setTarget(player);
        // At full health, three casts land in 125 ticks; after an 80-point hit the same span must
        // show at least five.
        assertEquals(3, castsIn(player, 125));
        invoker.hurt(level.damageSources().generic(), 80f);
        assertTrue(castsIn(player, 125) >= 5);
    }

    /** Counts the ticks in which new fangs rise; the target is healed each tick so it outlives the fangs. */
    private int castsIn(ServerPlayer target, int ticks) {
        Set<Integer> seen = new HashSet<>();
        int casts = 0;
        for (int i = 0; i < ticks; i++) {
            target.setHealth(20f);
            level.tick();
            boolean fresh = false;
            // Uses |= rather than ||, so every id of this tick goes into seen even after a fresh
            // one is found; otherwise the rest would look new next tick and count as another cast.
            for (EvokerFangs f : fangs()) fresh |= seen.add(f.getId());
            if (fresh) casts++;
        }
        return casts;
    }

    @Test
    void teleportsAwayFromACloseTargetThenWaits() {
        ownEightVexes();
        // Within 4 blocks, but beyond the 3 its avoid goal flees from.
        ServerPlayer player = TestWorld.player(level, 0.5, 4.0);
        invoker.setTarget(player);
        TestWorld.tick(level, 5);
        double moved = Math.hypot(invoker.getX() - 0.5, invoker.getZ() - 0.5);
        // Only the positive offset on each axis is bounded, at 7.5 blocks, and the teleport must
        // keep it on the ground at y 64.
        assertTrue(moved > 0 && invoker.getX() - 0.5 <= 7.5 && invoker.getZ() - 0.5 <= 7.5, "moved " + moved);
        assertEquals(64.0, invoker.getY());

        // Puts the player 3.5 blocks away again; the invoker must then hold still for 90 ticks and
        // move within the next 15, which is the wait after a teleport.
        player.moveTo(invoker.getX() + 3.5, 64, invoker.getZ(), 0f, 0f);
        double x = invoker.getX(), z = invoker.getZ();
        TestWorld.tick(level, 90);
        assertEquals(x, invoker.getX());
        assertEquals(z, invoker.getZ());
        TestWorld.tick(level, 15);
        assertTrue(invoker.getX() != x || invoker.getZ() != z);
    }

    @Test
    void aBoxedInInvokerTriesItsEscapeAgainFiveTicksLater() {
        ownEightVexes();
        ServerPlayer player = TestWorld.player(level, 0.5, 4.0);
        invoker.setTarget(player);
        setCeiling(Blocks.STONE);
        // With the ceiling in place the first escape try fails and the invoker stays on its spawn
        // point.
        TestWorld.tick(level, 5);
        assertEquals(0.5, invoker.getX());
        assertEquals(0.5, invoker.getZ());

        // Clearing the ceiling lets the retry, five ticks later, succeed.
        setCeiling(Blocks.AIR);
        TestWorld.tick(level, 5);
        assertTrue(invoker.getX() != 0.5 || invoker.getZ() != 0.5);
    }

    /** A block at y 65 all round leaves no room to stand for any escape try. */
    private void setCeiling(net.minecraft.world.level.block.Block block) {
        // Covers a 19 by 19 square, from -9 to 9 on each axis around the spawn.
        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) level.setBlockAndUpdate(new BlockPos(x, 65, z), block.defaultBlockState());
        }
    }
}
