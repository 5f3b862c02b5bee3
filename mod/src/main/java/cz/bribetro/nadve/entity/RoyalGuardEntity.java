/*
 * Defines a raid mob that fights in melee with an axe and raises an off-hand shield while it has a
 * living target. Two tick counters, counted down in aiStep, decide through cannotBlock whether the
 * shield may stay up. A landed hit in doHurtTarget lowers the shield for ATTACK_OPEN_TICKS, and a
 * player's axe hit on a raised shield lowers it for AXE_DISABLE_TICKS. RoyalGuardShieldGoal raises
 * or drops the shield from that check, and hurt discards damage arriving from in front while it is
 * up.
 */
package cz.bribetro.nadve.entity;

import cz.bribetro.nadve.init.basic.NadveModItems;

import java.util.EnumSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RoyalGuardEntity extends Raider {

    /**
     * Ticks left after a landed hit during which the shield must stay down; set in onAfterAttack
     * and counted down in aiStep.
     */
    private int attackOpenWindow = 0;
    /**
     * Ticks left before the shield may rise again after a player's axe hit on it.
     */
    private int shieldDisabledTimer = 0;

    /**
     * At the standard 20 ticks per second, 10 ticks is half a second and 100 ticks is five
     * seconds.
     */
    private static final int ATTACK_OPEN_TICKS = 10;
    private static final int AXE_DISABLE_TICKS = 100;

    public RoyalGuardEntity(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,      30.0)
                .add(Attributes.MOVEMENT_SPEED,  0.28)
                .add(Attributes.ATTACK_DAMAGE,   7.0)
                .add(Attributes.ARMOR,           5.0)
                .add(Attributes.FOLLOW_RANGE,    28.0);
    }

    // Raider overrides

    @Override
    public void applyRaidBuffs(@NotNull ServerLevel level, int wave, boolean unused) {
    }

    @Override
    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.VINDICATOR_CELEBRATE;
    }

    // Shield/axe logic

    public boolean cannotBlock() {
        // True means the shield must stay down: either counter is still running.
        // RoyalGuardShieldGoal only raises the shield while this is false.
        return attackOpenWindow > 0 || shieldDisabledTimer > 0;
    }

    /**
     * True only while the item in use is held in the off hand, where finalizeSpawn places the
     * shield; using a main-hand item does not count.
     */
    public boolean isShielding() {
        return isUsingItem() && getUsedItemHand() == InteractionHand.OFF_HAND;
    }

    /**
     * Reached only after a hit has landed. It opens the no-block window and drops a raised shield
     * at once, instead of waiting for the shield goal's next check.
     */
    private void onAfterAttack() {
        attackOpenWindow = ATTACK_OPEN_TICKS;
        if (isShielding()) stopUsingItem();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The counters go down by one per call after the superclass step and stop at zero, so
        // cannotBlock turns false once both reach it.
        if (attackOpenWindow  > 0) attackOpenWindow--;
        if (shieldDisabledTimer > 0) shieldDisabledTimer--;
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // The axe check runs before any facing test, so an axe hit breaks the guard even from the
        // front. Only the player's main-hand item is inspected, and only these six vanilla axes
        // count.
        if (source.getEntity() instanceof Player player) {
            ItemStack held = player.getMainHandItem();
            boolean isAxe = held.getItem() == Items.NETHERITE_AXE || held.getItem() == Items.DIAMOND_AXE
                    || held.getItem() == Items.IRON_AXE    || held.getItem() == Items.GOLDEN_AXE
                    || held.getItem() == Items.STONE_AXE   || held.getItem() == Items.WOODEN_AXE;
            // Example: a player with an iron axe strikes a raised shield. The timer becomes 100,
            // the shield drops, and the full hit goes through.
            if (isAxe && isShielding()) {
                shieldDisabledTimer = AXE_DISABLE_TICKS;
                stopUsingItem();
                return super.hurt(source, amount); // axe bypasses shield.
            }
        }
        if (source.getDirectEntity() instanceof AbstractArrow && isShielding() && isFacingSource(source)) {
            return false;
        }
        // Damage from a known entity in front of a raised shield is discarded entirely, and false
        // reports that no damage was taken.
        if (isShielding() && isFacingSource(source)) return false;
        return super.hurt(source, amount);
    }

    private boolean isFacingSource(DamageSource source) {
        // The direct entity, such as an arrow, comes first, so a projectile is judged by where it
        // is and not by where its shooter stands.
        Entity attacker = source.getDirectEntity() != null
                ? source.getDirectEntity() : source.getEntity();
        if (attacker == null) return false;
        Vec3 toAttacker = attacker.position().subtract(position()).normalize();
        // The dot product of two unit vectors is the cosine of the angle between them, so above
        // 0.15 means the attacker is within about 81 degrees of the look direction. Example: an
        // attacker straight ahead gives 1 and is blocked, while one directly beside gives 0 and is
        // not.
        return getLookAngle().dot(toAttacker) > 0.15;
    }

    @Override
    public boolean doHurtTarget(@NotNull Entity target) {
        // Only a hit the superclass reports as landed opens the no-block window; a miss leaves the
        // shield free.
        boolean hit = super.doHurtTarget(target);
        if (hit) onAfterAttack();
        return hit;
    }

    // AI

    @Override
    protected void registerGoals() {
        // The superclass goals are kept. Where goals compete for the same flags, lower numbers
        // take precedence.
        super.registerGoals();
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new RoyalGuardShieldGoal(this));
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.1, false));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    static class RoyalGuardShieldGoal extends Goal {
        private final RoyalGuardEntity guard;

        public RoyalGuardShieldGoal(RoyalGuardEntity guard) {
            this.guard = guard;
            // With no flags, this goal neither excludes nor is excluded by the move and look
            // goals, so it runs alongside the melee attack.
            this.setFlags(EnumSet.noneOf(Flag.class));
        }

        @Override
        public boolean canUse() {
            if (guard.cannotBlock()) return false;
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public void start() { guard.startUsingItem(InteractionHand.OFF_HAND); }

        @Override
        public boolean canContinueToUse() {
            // The shield is lowered here as well as in stop, so it drops as soon as a counter
            // starts.
            if (guard.cannotBlock()) { guard.stopUsingItem(); return false; }
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public void stop() { guard.stopUsingItem(); }
    }

    // Spawn finalization

    @Override
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level,
                                        @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType spawnType,
                                        @Nullable SpawnGroupData spawnGroupData) {
        // Equipment set after this call replaces anything the superclass placed in these slots.
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);

        setItemSlot(EquipmentSlot.HEAD,  new ItemStack(NadveModItems.ROYAL_GUARD_HELMET.get()));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(NadveModItems.ROYAL_GUARD_CHESTPLATE.get()));
        setItemSlot(EquipmentSlot.LEGS,  new ItemStack(NadveModItems.ROYAL_GUARD_LEGGINGS.get()));
        setItemSlot(EquipmentSlot.FEET,  new ItemStack(NadveModItems.ROYAL_GUARD_BOOTS.get()));

        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_AXE));
        // Zero means the axe never drops on death.
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);

        ItemStack shield = new ItemStack(Items.SHIELD);
        shield.set(DataComponents.BASE_COLOR, DyeColor.GRAY);

        // If the registry or the pattern is missing, lookupOrThrow and getOrThrow throw, and the
        // exception leaves finalizeSpawn.
        HolderLookup.RegistryLookup<BannerPattern> registry =
                level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN);

        BannerPatternLayers.Builder patterns = new BannerPatternLayers.Builder();
        patterns.add(registry.getOrThrow(BannerPatterns.STRIPE_CENTER), DyeColor.YELLOW);
        shield.set(DataComponents.BANNER_PATTERNS, patterns.build());

        setItemSlot(EquipmentSlot.OFFHAND, shield);
        setDropChance(EquipmentSlot.HEAD,  0.025f);
        setDropChance(EquipmentSlot.CHEST, 0.025f);
        setDropChance(EquipmentSlot.LEGS,  0.025f);
        setDropChance(EquipmentSlot.FEET,  0.025f);
        setDropChance(EquipmentSlot.OFFHAND, 0.1f);

        return spawnGroupData;
    }
}
