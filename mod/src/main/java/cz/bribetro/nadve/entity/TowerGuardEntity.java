/*
 * Defines a raid mob that keeps its target at spear length, thrusting from up to about five blocks
 * and backing away when the target is closer than three. It raises an off-hand shield between
 * thrusts. Two tick counters, counted down in aiStep, decide through canBlock whether ShieldGoal
 * may hold the shield: each landed thrust lowers it for ATTACK_OPEN_TICKS, and a player's axe hit
 * on it lowers it for AXE_DISABLE_TICKS. SpearGoal closes in and calls doHurtTarget every 20 ticks
 * within reach. BackFaceGoal, at higher priority, takes over when the target comes too close, and
 * hurt discards frontal damage while the shield is up.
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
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

public class TowerGuardEntity extends Raider {

    /**
     * Ticks left after a landed thrust during which the shield must stay down.
     */
    private int attackOpenWindow = 0;
    /**
     * Ticks left before the shield may rise again after a player's axe hit on it.
     */
    private int shieldDisabledTimer = 0;

    private static final int ATTACK_OPEN_TICKS = 10;
    private static final int AXE_DISABLE_TICKS = 100;
    /**
     * Both ranges are squared so they compare directly with distanceToSqr without a square root:
     * 25 is 5 squared and 9 is 3 squared.
     */
    private static final double SPEAR_REACH_SQ = 25.0; // ~5 blocks
    private static final double TOO_CLOSE_SQ   = 9.0;  // < ~3 blocks → step back

    // ── Raider overrides ──────────────────────────────────────────────────────

    @Override
    public void applyRaidBuffs(@NotNull ServerLevel level, int wave, boolean unused) {
    }

    @Override
    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.VINDICATOR_CELEBRATE;
    }

    public TowerGuardEntity(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH,     30.0)
                .add(Attributes.MOVEMENT_SPEED,  0.32)
                .add(Attributes.ATTACK_DAMAGE,   7.0)
                .add(Attributes.ARMOR,           4.0)
                .add(Attributes.FOLLOW_RANGE,    32.0);
    }

    // ── Shield/axe logic ─────────────────────────────────────────────────────

    public boolean canBlock() {
        // Becomes true only once both counters have reached zero.
        return attackOpenWindow <= 0 && shieldDisabledTimer <= 0;
    }

    /**
     * True only while the item in use is in the off hand, where finalizeSpawn puts the shield.
     */
    public boolean isShielding() {
        return isUsingItem() && getUsedItemHand() == InteractionHand.OFF_HAND;
    }

    /**
     * Called after each landed thrust. With SpearGoal thrusting every 20 ticks, the shield is held
     * down for the first 10 ticks of each cycle and may rise again for the remaining ticks.
     */
    private void onAfterAttack() {
        attackOpenWindow = ATTACK_OPEN_TICKS;
        if (isShielding()) stopUsingItem();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The counters drop by one per call after the superclass step and never go below zero.
        if (attackOpenWindow  > 0) attackOpenWindow--;
        if (shieldDisabledTimer > 0) shieldDisabledTimer--;
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // The axe check runs first, so a player's axe hit on a raised shield always lands and
        // disables the shield whatever the facing. Only the six listed vanilla axes count.
        if (source.getEntity() instanceof Player player) {
            ItemStack held = player.getMainHandItem();
            boolean isAxe = held.getItem() == Items.NETHERITE_AXE || held.getItem() == Items.DIAMOND_AXE
                    || held.getItem() == Items.IRON_AXE    || held.getItem() == Items.GOLDEN_AXE
                    || held.getItem() == Items.STONE_AXE   || held.getItem() == Items.WOODEN_AXE;
            if (isAxe && isShielding()) {
                shieldDisabledTimer = AXE_DISABLE_TICKS;
                stopUsingItem();
                return super.hurt(source, amount); // axe bypasses shield.
            }
        }
        // Otherwise a raised shield discards any damage whose source entity lies in front. Damage
        // with no entity behind it always goes through.
        if (isShielding() && isFacingSource(source)) return false;
        return super.hurt(source, amount);
    }

    private boolean isFacingSource(DamageSource source) {
        // Projectiles are judged by their own position through the direct entity, falling back to
        // the entity that caused the damage.
        Entity attacker = source.getDirectEntity() != null
                ? source.getDirectEntity() : source.getEntity();
        if (attacker == null) return false;
        Vec3 toAttacker = attacker.position().subtract(position()).normalize();
        // The dot product of unit vectors is the cosine of the angle, so above 0.15 means within
        // about 81 degrees of where the guard looks. Example: an attacker 45 degrees off gives
        // about 0.71 and is blocked, while one behind gives about -1 and is not.
        return getLookAngle().dot(toAttacker) > 0.15;
    }

    @Override
    public boolean doHurtTarget(@NotNull Entity target) {
        // Only a landed hit opens the no-block window.
        boolean hit = super.doHurtTarget(target);
        if (hit) onAfterAttack();
        return hit;
    }

    // ── AI ───────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // The superclass goals are kept. No melee attack goal is added, so damage comes from
        // SpearGoal's direct doHurtTarget calls.
        super.registerGoals();

        // priority order:
        // 0 — Float
        goalSelector.addGoal(0, new FloatGoal(this));

        // 2 — Shield up (only when not in attack window)
        goalSelector.addGoal(2, new ShieldGoal(this));

        // 3 — Back away when target is too close (< ~3 blocks)
        goalSelector.addGoal(3, new BackFaceGoal(this));

        // 4 — Spear thrust: close to 5 blocks then attack every 20 ticks
        goalSelector.addGoal(4, new SpearGoal(this));

        // 7–9 — Wander / idle
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // target selection
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // Players are targeted first, then villagers and iron golems. The true argument makes each
        // goal require line of sight.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    /**
     * The shield is held up while canBlock holds and a living target exists.
     */
    static class ShieldGoal extends Goal {
        private final TowerGuardEntity guard;

        ShieldGoal(TowerGuardEntity guard) {
            this.guard = guard;
            // With no flags, this goal runs alongside SpearGoal and BackFaceGoal instead of
            // competing with them.
            this.setFlags(EnumSet.noneOf(Flag.class));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = guard.getTarget();
            return guard.canBlock() && target != null && target.isAlive();
        }

        @Override
        public void start() { guard.startUsingItem(InteractionHand.OFF_HAND); }

        @Override
        public boolean canContinueToUse() {
            // The shield drops as soon as a counter starts, not only in stop.
            if (!guard.canBlock()) { guard.stopUsingItem(); return false; }
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public void stop() { guard.stopUsingItem(); }
    }

    /**
     * Approaches, holds position and thrusts at the target. It claims only LOOK, yet it steers
     * navigation itself.
     */
    static class SpearGoal extends Goal {
        private final TowerGuardEntity guard;
        /**
         * Ticks until the next thrust. The value is kept across goal restarts because start does
         * not reset it, and it counts down only while the goal ticks.
         */
        private int cooldown = 0;

        SpearGoal(TowerGuardEntity guard) {
            this.guard = guard;
            this.setFlags(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() { return canUse(); }

        /**
         * Ticking on every game tick makes cooldown count real ticks, so the 20-tick spacing
         * holds.
         */
        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void tick() {
            LivingEntity target = guard.getTarget();
            if (target == null) return;

            // Turns toward the target at up to 30 degrees per tick on each axis.
            guard.getLookControl().setLookAt(target, 30f, 30f);

            double distSq = guard.distanceToSqr(target);

            // Move toward target if out of reach
            if (distSq > SPEAR_REACH_SQ && guard.tickCount % 10 == 0) {
                // A new path is requested only on every tenth tick; between those ticks the
                // current path is followed.
                guard.getNavigation().moveTo(target, 1.2);
            } else if (distSq <= SPEAR_REACH_SQ) {
                guard.getNavigation().stop(); // stand still while thrusting
            }

            // The cooldown counts down before the check. After a thrust sets it to 20, it reads
            // 19, 18 and so on, reaching 0 and thrusting again exactly 20 ticks later.
            if (cooldown > 0) cooldown--;

            // Thrust every 20 ticks when in range
            if (cooldown == 0 && distSq <= SPEAR_REACH_SQ) {
                // doHurtTarget is called directly, so reach is set by this goal's five-block
                // check. A landed hit also lowers the shield through onAfterAttack.
                guard.doHurtTarget(target);
                cooldown = 20;
            }
        }
    }

    /**
     * Retreats from a target within 3 blocks and keeps going until the target is 5 away. Starting
     * and stopping at different distances keeps the goal from flicking on and off at a single
     * edge.
     */
    static class BackFaceGoal extends Goal {
        private final TowerGuardEntity guard;

        BackFaceGoal(TowerGuardEntity guard) {
            this.guard = guard;
            // MOVE and LOOK at priority 3 outrank SpearGoal's LOOK at 4. While this goal runs,
            // SpearGoal is displaced and no thrust happens.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive() && guard.distanceToSqr(target) < TOO_CLOSE_SQ;
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = guard.getTarget();
            return target != null && target.isAlive() && guard.distanceToSqr(target) < SPEAR_REACH_SQ;
        }

        @Override
        public boolean requiresUpdateEveryTick() { return true; }

        @Override
        public void tick() {
            LivingEntity target = guard.getTarget();
            if (target == null) return;

            guard.getLookControl().setLookAt(target, 30f, 30f);

            // Back up: move away from target every 8 ticks
            if (guard.tickCount % 8 == 0) {
                // Example: a target 2 blocks east on level ground gives away = (-1, 0, 0), so the
                // destination is 5 blocks west at the guard's height. A height difference shortens
                // the x and z parts, since the unit vector includes y.
                Vec3 away = guard.position().subtract(target.position()).normalize();
                guard.getNavigation().moveTo(
                        guard.getX() + away.x * 5,
                        guard.getY(),
                        guard.getZ() + away.z * 5,
                        1.1
                );
            }
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level,
                                        @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType spawnType,
                                        @Nullable SpawnGroupData spawnGroupData) {
        // Equipment set after this call replaces anything the superclass placed in these slots.
        spawnGroupData = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);

        setItemSlot(EquipmentSlot.HEAD,  new ItemStack(NadveModItems.TOWER_GUARD_HELMET.get()));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(NadveModItems.TOWER_GUARD_CHESTPLATE.get()));
        setItemSlot(EquipmentSlot.LEGS,  new ItemStack(NadveModItems.TOWER_GUARD_LEGGINGS.get()));
        setItemSlot(EquipmentSlot.FEET,  new ItemStack(NadveModItems.TOWER_GUARD_BOOTS.get()));

        // Spear in mainhand
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(NadveModItems.SPEAR.get()));
        // The spear drops on 5% of deaths.
        setDropChance(EquipmentSlot.MAINHAND, 0.05f);

        // Shield in off-hand
        ItemStack shield = new ItemStack(Items.SHIELD);
        // Red base, with the pattern layers drawn in the order added, each later layer over the
        // earlier ones.
        shield.set(DataComponents.BASE_COLOR, DyeColor.RED);

        // If the registry or any pattern is missing, lookupOrThrow and getOrThrow throw, and the
        // exception leaves finalizeSpawn.
        HolderLookup.RegistryLookup<BannerPattern> registry =
                level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN);
        BannerPatternLayers.Builder patterns = new BannerPatternLayers.Builder();
        patterns.add(registry.getOrThrow(BannerPatterns.STRIPE_CENTER),  DyeColor.YELLOW);
        patterns.add(registry.getOrThrow(BannerPatterns.CURLY_BORDER),   DyeColor.RED);
        patterns.add(registry.getOrThrow(BannerPatterns.BRICKS),         DyeColor.YELLOW);
        patterns.add(registry.getOrThrow(BannerPatterns.STRIPE_TOP),     DyeColor.RED);
        patterns.add(registry.getOrThrow(BannerPatterns.STRIPE_CENTER),  DyeColor.YELLOW);
        shield.set(DataComponents.BANNER_PATTERNS, patterns.build());
        setItemSlot(EquipmentSlot.OFFHAND, shield);

        setDropChance(EquipmentSlot.HEAD,    0.025f);
        setDropChance(EquipmentSlot.CHEST,   0.025f);
        setDropChance(EquipmentSlot.LEGS,    0.025f);
        setDropChance(EquipmentSlot.FEET,    0.025f);
        setDropChance(EquipmentSlot.OFFHAND, 0.1f);

        return spawnGroupData;
    }
}
