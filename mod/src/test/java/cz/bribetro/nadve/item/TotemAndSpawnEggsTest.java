/*
 * Covers the totem of healing and the mod's spawn eggs in a test world with a player standing at
 * (0.5, 0.5). use puts a stack in the main hand and goes through the server game mode, so
 * cooldowns apply as they do in play. The totem tests follow one stack from four charges down:
 * healing nearby players, the cooldown, the last charge, a client-side use, and the totem standing
 * in for death from either hand. The egg test uses each egg in turn on the ground and finds the
 * mob it spawned.
 */
package cz.bribetro.nadve.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.Test;

class TotemAndSpawnEggsTest {
    private final ServerLevel level = TestWorld.level();
    private final ServerPlayer player = TestWorld.player(level, 0.5, 0.5);
    /**
     * Cast to TotemOfHealing to reach getUses, setUses and the durability-bar methods.
     */
    private final TotemOfHealing totem = (TotemOfHealing) NadveModItems.TOTEM_OF_HEALING.get();

    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Calling through gameMode.useItem rather than totem.use means a use during the cooldown
        // returns PASS, which the cooldown checks depend on.
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void usingItHealsNearbyPlayersAndSpendsACharge() {
        // The friend stands 3 blocks away and the stranger 6, so the healing radius lies between 3
        // and 6 blocks.
        ServerPlayer friend = TestWorld.player(level, 3.5, 0.5), stranger = TestWorld.player(level, 6.5, 0.5);
        for (ServerPlayer p : List.of(player, friend, stranger)) p.setHealth(10f);
        ItemStack stack = new ItemStack(totem);
        assertEquals(4, totem.getUses(stack));
        // A full totem shows no bar; it appears only once a charge is spent.
        assertFalse(totem.isBarVisible(stack));

        assertEquals(InteractionResult.CONSUME, use(stack));
        for (ServerPlayer p : List.of(player, friend)) {
            // Each healed player goes from 10 to 14 and gets regeneration for 600 ticks at
            // amplifier 1.
            assertEquals(14f, p.getHealth());
            MobEffectInstance regeneration = p.getEffect(MobEffects.REGENERATION);
            assertEquals(600, regeneration.getDuration());
            assertEquals(1, regeneration.getAmplifier());
        }
        assertEquals(10f, stranger.getHealth());
        assertFalse(stranger.hasEffect(MobEffects.REGENERATION));
        assertTrue(level.getSentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.HEART));
        assertTrue(level.getPlayedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.BEACON_POWER_SELECT));
        assertEquals(3, totem.getUses(stack));
        assertTrue(totem.isBarVisible(stack));
        assertEquals(10, totem.getBarWidth(stack));
        assertEquals(0x55FF55, totem.getBarColor(stack));

        // 30 seconds of cooldown.
        assertEquals(InteractionResult.PASS, use(stack));
        // 599 ticks still count as cooldown; one more tick ends the 600-tick (30-second) cooldown,
        // and the next use takes the charges down to 2.
        TestWorld.tick(level, 599);
        assertEquals(InteractionResult.PASS, use(stack));
        level.tick();
        assertEquals(InteractionResult.CONSUME, use(stack));
        assertEquals(2, totem.getUses(stack));
    }

    @Test
    void theLastChargeLeavesATotemOfUndyingAndTheClientChangesNothing() {
        ItemStack stack = new ItemStack(totem);
        // With one charge left, the use swaps the stack in hand for a vanilla totem of undying.
        totem.setUses(stack, 1);
        use(stack);
        assertTrue(player.getMainHandItem().is(Items.TOTEM_OF_UNDYING));

        ServerPlayer user = TestWorld.player(level, 10.5, 0.5);
        ItemStack fresh = new ItemStack(totem);
        user.setItemInHand(InteractionHand.MAIN_HAND, fresh);
        user.setHealth(10f);
        // A level built with true and with no server, which refuses new entities and borrows
        // registries and difficulty from the server level; the use reports SUCCESS there but must
        // leave charges, health and cooldown unchanged.
        Level client = new Level(true) {
            @Override public MinecraftServer getServer() { return null; }
            @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
            @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return level.getCurrentDifficultyAt(pos); }
            @Override public boolean addFreshEntity(Entity entity) { return false; }
        };
        assertEquals(InteractionResult.SUCCESS, totem.use(client, user, InteractionHand.MAIN_HAND).getResult());
        assertEquals(4, totem.getUses(fresh));
        assertEquals(10f, user.getHealth());
        assertFalse(user.getCooldowns().isOnCooldown(totem));
    }

    @Test
    void aTotemInEitherHandCancelsDeathMainHandFirst() {
        // Blindness is given first so the test can check that the totem clears it on the saved
        // death.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 400));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(totem));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(totem));
        // 50 damage exceeds the player's 20 health, so the totem must step in: the main-hand one
        // is used first, leaving the player at 1 health, while the off-hand one stays.
        player.hurt(level.damageSources().generic(), 50f);
        assertTrue(player.isAlive());
        assertEquals(1f, player.getHealth());
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(player.getOffhandItem().is(totem));
        assertFalse(player.hasEffect(MobEffects.BLINDNESS));
        assertEquals(900, player.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(100, player.getEffect(MobEffects.ABSORPTION).getDuration());
        assertEquals(1, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(800, player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration());
        assertTrue(level.getEntityEvents().stream().anyMatch(e -> e.entity() == player && e.event() == 35));

        // The second lethal hit uses up the off-hand totem, and the third finds none, so the
        // player dies.
        player.hurt(level.damageSources().generic(), 50f);
        assertTrue(player.isAlive());
        assertTrue(player.getOffhandItem().isEmpty());
        player.hurt(level.damageSources().generic(), 50f);
        assertFalse(player.isAlive());
    }

    @Test
    void eachSpawnEggSpawnsItsMobEquippedWhereItIsUsed() {
        List<DeferredItem<?>> eggs = List.of(NadveModItems.ENDERMAN_SENTRY_SPAWN_EGG, NadveModItems.INVOKER_SPAWN_EGG,
                NadveModItems.ENCHANTER_SPAWN_EGG, NadveModItems.ROYAL_GUARD_SPAWN_EGG, NadveModItems.TOWER_GUARD_SPAWN_EGG);
        List<EntityType<?>> types = List.of(NadveModEntities.ENDERMAN_SENTRY.get(), NadveModEntities.INVOKER.get(),
                NadveModEntities.ENCHANTER.get(), NadveModEntities.ROYAL_GUARD.get(), NadveModEntities.TOWER_GUARD.get());
        for (int i = 0; i < eggs.size(); i++) {
            // Eggs are used on the top face of blocks 5 apart at y 63, so each mob must stand in
            // the block above, at y 64.
            BlockPos ground = new BlockPos(5 * i, 63, 10);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(eggs.get(i).get()));
            eggs.get(i).get().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, ground, Direction.UP));
            EntityType<?> type = types.get(i);
            // Takes the first entity of the egg's type, which is the one just spawned, since each
            // type appears once.
            Entity mob = level.getAllEntities().stream().filter(e -> e.getType() == type).findFirst().orElseThrow();
            assertEquals(ground.above(), mob.blockPosition());
        }
        // Indexes 3 and 4 pick the royal guard and the tower guard, the same order in both lists,
        // to check the equipment they spawn with.
        Entity royal = level.getAllEntities().stream().filter(e -> e.getType() == types.get(3)).findFirst().orElseThrow();
        assertTrue(((net.minecraft.world.entity.LivingEntity) royal).getItemBySlot(EquipmentSlot.HEAD).is(NadveModItems.ROYAL_GUARD_HELMET.get()));
        Entity tower = level.getAllEntities().stream().filter(e -> e.getType() == types.get(4)).findFirst().orElseThrow();
        assertTrue(((net.minecraft.world.entity.LivingEntity) tower).getMainHandItem().is(NadveModItems.SPEAR.get()));
    }
}
