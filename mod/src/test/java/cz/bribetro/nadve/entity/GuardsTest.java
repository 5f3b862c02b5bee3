/*
 * Checks the two guard raiders on the server: what they spawn holding, when the off-hand shield is
 * up, how the tower guard keeps its distance, and what the spear and the guard armour items carry.
 * Each test gets a new level. spawn() places a guard by block position and then at exact
 * coordinates, and shielding() reads the shield state.
 */
package cz.bribetro.nadve.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class GuardsTest {
    private final ServerLevel level = TestWorld.level();

    private <T extends Raider> T spawn(net.minecraft.world.entity.EntityType<T> type, double x, double z) {
        T guard = type.spawn(level, new BlockPos((int) x, 64, (int) z), MobSpawnType.SPAWN_EGG);
        // Block positions truncate toward zero, so the exact doubles are set after spawning.
        guard.moveTo(x, 64, z, 0f, 0f);
        return guard;
    }

    /**
     * Turns each banner layer into its pattern path and colour, so a whole shield design compares
     * as one ordered list.
     */
    private static List<String> patterns(ItemStack shield) {
        return shield.get(DataComponents.BANNER_PATTERNS).layers().stream()
                .map(layer -> layer.pattern().value().assetId().getPath() + "/" + layer.color()).toList();
    }

    @Test
    void royalGuardSpawnsEquipped() {
        RoyalGuardEntity guard = spawn(NadveModEntities.ROYAL_GUARD.get(), 0.5, 0.5);
        assertTrue(guard.getItemBySlot(EquipmentSlot.HEAD).is(NadveModItems.ROYAL_GUARD_HELMET.get()));
        assertTrue(guard.getItemBySlot(EquipmentSlot.CHEST).is(NadveModItems.ROYAL_GUARD_CHESTPLATE.get()));
        assertTrue(guard.getItemBySlot(EquipmentSlot.LEGS).is(NadveModItems.ROYAL_GUARD_LEGGINGS.get()));
        assertTrue(guard.getItemBySlot(EquipmentSlot.FEET).is(NadveModItems.ROYAL_GUARD_BOOTS.get()));
        assertTrue(guard.getMainHandItem().is(Items.NETHERITE_AXE));
        // The royal guard has a drop chance of 0 for its axe, 0.1 for the shield and 0.025 for the
        // helmet.
        assertEquals(0.0f, guard.getEquipmentDropChance(EquipmentSlot.MAINHAND));
        assertEquals(0.1f, guard.getEquipmentDropChance(EquipmentSlot.OFFHAND));
        assertEquals(0.025f, guard.getEquipmentDropChance(EquipmentSlot.HEAD));
        ItemStack shield = guard.getOffhandItem();
        assertTrue(shield.is(Items.SHIELD));
        // The shield has a gray base with one yellow centre stripe.
        assertEquals(DyeColor.GRAY, shield.get(DataComponents.BASE_COLOR));
        assertEquals(List.of("stripe_center/YELLOW"), patterns(shield));
    }

    /**
     * True only while the item in use is held in the off hand, which for a guard is the shield.
     */
    private static boolean shielding(Raider guard) { return guard.isUsingItem() && guard.getUsedItemHand() == InteractionHand.OFF_HAND; }

    static List<String> guards() { return List.of("royal_guard", "tower_guard"); }

    /** Both guards, far from their target: the shield is up while they have one. */
    @ParameterizedTest
    @MethodSource("guards")
    void theShieldStopsHitsFromTheFrontAndDropsForAnAxeAndAfterTheGuardsOwnHit(String name) {
        net.minecraft.world.entity.EntityType<? extends Raider> type = name.equals("royal_guard") ? NadveModEntities.ROYAL_GUARD.get() : NadveModEntities.TOWER_GUARD.get();
        // The guard and its target stand 79 blocks apart along z; the second player is 21 blocks
        // behind the guard.
        Raider guard = spawn(type, 0.5, -39.5);
        ServerPlayer front = TestWorld.player(level, 0.5, 39.5);
        ServerPlayer behind = TestWorld.player(level, 0.5, -60.5);
        guard.setTarget(front);
        TestWorld.tick(level, 2);
        assertTrue(shielding(guard));
        float health = guard.getHealth();
        // A hit from the front is stopped, returning false and leaving health alone; the same 5
        // from behind lands.
        assertFalse(guard.hurt(level.damageSources().playerAttack(front), 5f));
        assertEquals(health, guard.getHealth());
        assertTrue(guard.hurt(level.damageSources().playerAttack(behind), 5f));
        assertEquals(health - 5f, guard.getHealth());

        front.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // An axe hit gets through even from the front, taking health down 9 in all, and lowers the
        // shield; it stays down through 95 ticks and is up again by 105.
        assertTrue(guard.hurt(level.damageSources().playerAttack(front), 4f));
        assertEquals(health - 9f, guard.getHealth());
        assertFalse(shielding(guard));
        TestWorld.tick(level, 95);
        assertFalse(shielding(guard));
        TestWorld.tick(level, 10);
        assertTrue(shielding(guard));

        // The guard's own attack also drops the shield, which is still down after 8 ticks and up
        // again by 12.
        assertTrue(guard.doHurtTarget(front));
        assertFalse(shielding(guard));
        TestWorld.tick(level, 8);
        assertFalse(shielding(guard));
        TestWorld.tick(level, 4);
        assertTrue(shielding(guard));
    }

    @Test
    void towerGuardSpawnsEquippedAndKeepsItsSpearDistance() {
        TowerGuardEntity guard = spawn(NadveModEntities.TOWER_GUARD.get(), 0.5, 0.5);
        assertTrue(guard.getItemBySlot(EquipmentSlot.HEAD).is(NadveModItems.TOWER_GUARD_HELMET.get()));
        assertTrue(guard.getItemBySlot(EquipmentSlot.FEET).is(NadveModItems.TOWER_GUARD_BOOTS.get()));
        assertTrue(guard.getMainHandItem().is(NadveModItems.SPEAR.get()));
        // The tower guard's spear has a drop chance of 0.05, where the royal guard's axe has 0.
        assertEquals(0.05f, guard.getEquipmentDropChance(EquipmentSlot.MAINHAND));
        assertEquals(0.1f, guard.getEquipmentDropChance(EquipmentSlot.OFFHAND));
        ItemStack shield = guard.getOffhandItem();
        assertEquals(DyeColor.RED, shield.get(DataComponents.BASE_COLOR));
        // Order counts: the five layers must match in sequence, including the yellow centre stripe
        // twice.
        assertEquals(List.of("stripe_center/YELLOW", "curly_border/RED", "bricks/YELLOW", "stripe_top/RED", "stripe_center/YELLOW"), patterns(shield));

        // Beyond 5 blocks the guard walks to its target.
        ServerPlayer player = TestWorld.player(level, 0.5, 12.5);
        guard.setTarget(player);
        TestWorld.tick(level, 12);
        assertTrue(guard.distanceTo(player) < 11.5);
        assertEquals(20f, player.getHealth());

        // Within 5 it stands and thrusts every 20 ticks.
        TestWorld.tick(level, 40);
        // The guard's z after closing in must not change over the next 20 ticks, during which a
        // second thrust lands.
        double standing = guard.getZ();
        assertTrue(guard.distanceTo(player) <= 5.0);
        assertTrue(player.getHealth() < 20f);
        float afterFirst = player.getHealth();
        TestWorld.tick(level, 20);
        assertTrue(player.getHealth() < afterFirst);
        assertEquals(standing, guard.getZ(), 1.0e-6);
    }

    @Test
    void towerGuardBacksAwayFromACloseTargetUntilPastFiveBlocks() {
        TowerGuardEntity guard = spawn(NadveModEntities.TOWER_GUARD.get(), 0.5, 0.5);
        // The target starts only 2 blocks away along z; over 40 ticks the guard must get past 5
        // blocks at some point and end at a lower z than its start, away from the target.
        ServerPlayer player = TestWorld.player(level, 0.5, 2.5);
        guard.setTarget(player);
        double farthest = 0;
        for (int i = 0; i < 40; i++) {
            level.tick();
            farthest = Math.max(farthest, guard.distanceTo(player));
        }
        assertTrue(farthest > 5.0, "backed off to " + farthest);
        assertTrue(guard.getZ() < 0.5);
    }

    /** The game ticks goals every other tick, by tickCount + id; the guard's own goals must still run. */
    @Test
    void towerGuardsWithAnOddAndAnEvenIdBothCloseIn() {
        TowerGuardEntity one = spawn(NadveModEntities.TOWER_GUARD.get(), -10.5, 0.5);
        TowerGuardEntity two = spawn(NadveModEntities.TOWER_GUARD.get(), 10.5, 0.5);
        // Checks the setup: if both ids shared parity, the test would cover only one case.
        assertEquals(1, Math.abs(one.getId() % 2 - two.getId() % 2));
        ServerPlayer left = TestWorld.player(level, -10.5, 12.5), right = TestWorld.player(level, 10.5, 12.5);
        one.setTarget(left);
        two.setTarget(right);
        // Thirty ticks from 12 blocks away must bring each guard within 5 of its own target.
        TestWorld.tick(level, 30);
        assertTrue(one.distanceTo(left) <= 5.0, "odd or even id stayed at " + one.distanceTo(left));
        assertTrue(two.distanceTo(right) <= 5.0, "odd or even id stayed at " + two.distanceTo(right));
    }

    @Test
    void towerGuardStopsBackingAwayOnceItsTargetDies() {
        TowerGuardEntity guard = spawn(NadveModEntities.TOWER_GUARD.get(), 0.5, 0.5);
        ServerPlayer player = TestWorld.player(level, 0.5, 2.5);
        guard.setTarget(player);
        level.tick();
        // The player is killed after one tick; 40 ticks later the distance must still be the
        // starting 2 blocks.
        player.hurt(level.damageSources().generic(), 100f);
        TestWorld.tick(level, 40);
        assertEquals(2.0, guard.distanceTo(player), 1.0e-6);
    }

    @Test
    void spearAndArmourCarryTheirModifiersStackToOneAndWearDown() {
        var spear = NadveModItems.SPEAR.get().getDefaultInstance();
        var modifiers = spear.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers();
        // The spear's first two modifiers, in order, are 6.0 and -2.4.
        assertEquals(6.0, modifiers.get(0).modifier().amount());
        assertEquals(-2.4, modifiers.get(1).modifier().amount(), 1.0e-6);

        for (var holder : List.of(NadveModItems.ROYAL_GUARD_CHESTPLATE, NadveModItems.TOWER_GUARD_HELMET, NadveModItems.ARCHER_HELMET)) {
            var armour = (net.minecraft.world.item.ArmorItem) holder.get();
            ItemStack stack = new ItemStack(armour);
            assertEquals(1, stack.getMaxStackSize());
            assertTrue(armour.isEnchantable(stack));
            assertEquals(15, armour.getEnchantmentValue());
        }
        assertEquals(6, ((net.minecraft.world.item.ArmorItem) NadveModItems.ROYAL_GUARD_CHESTPLATE.get()).getDefense());
        assertEquals(1, ((net.minecraft.world.item.ArmorItem) NadveModItems.TOWER_GUARD_HELMET.get()).getDefense());
        assertEquals(3, ((net.minecraft.world.item.ArmorItem) NadveModItems.TOWER_GUARD_LEGGINGS.get()).getDefense());

        // Worn by a player, armour wears down with the damage taken.
        ServerPlayer wearer = TestWorld.player(level, 0.5, 0.5);
        ItemStack chestplate = new ItemStack(NadveModItems.ROYAL_GUARD_CHESTPLATE.get()), helmet = new ItemStack(NadveModItems.TOWER_GUARD_HELMET.get());
        wearer.setItemSlot(EquipmentSlot.CHEST, chestplate);
        wearer.setItemSlot(EquipmentSlot.HEAD, helmet);
        // A generic 8 damage wears the worn armour by 8 / 4 = 2, which the chestplate shows as 2
        // of its 240.
        wearer.hurt(level.damageSources().generic(), 8f);
        assertEquals(240, chestplate.getMaxDamage());
        assertEquals(2, chestplate.getDamageValue());
        assertEquals(165, helmet.getMaxDamage());
    }
}
