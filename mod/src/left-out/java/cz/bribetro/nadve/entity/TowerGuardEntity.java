/*
 * Defines a hostile illager-type mob that fights in melee with a spear, sides with raiders and
 * spawns fully equipped. createAttributes supplies its base stats, registerGoals wires its
 * movement and targeting behaviour, and finalizeSpawn hands it the mod's tower guard armour and
 * spear with low drop chances. Each server AI tick, customServerAiStep lets it open doors only
 * while its block position lies inside a raided area, replacing the door setting made at spawn.
 */
package cz.bribetro.nadve.entity;

import cz.bribetro.nadve.init.basic.NadveModItems;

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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.util.GoalUtils;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TowerGuardEntity extends AbstractIllager {
    /**
     * Melee goal that strikes only within a fixed squared reach and with a clear line of sight,
     * instead of the reach the base goal would compute.
     */
    static class SpearMeleeAttackGoal extends MeleeAttackGoal {
        public SpearMeleeAttackGoal(final TowerGuardEntity guard, final double speed, final boolean recomputePath) {
            super(guard, speed, recomputePath);
        }

        @Override
        protected void checkAndPerformAttack(final @NotNull LivingEntity enemy) {
            // 6.0 is compared with the squared distance, so the enemy must be within about 2.45
            // blocks (the square root of 6). For example, an enemy 2 blocks away gives 4.0 and is
            // hit, while one 3 blocks away gives 9.0 and is not.
            if (isTimeToAttack() && mob.distanceToSqr(enemy) <= 6.0F && mob.getSensing().hasLineOfSight(enemy)) {
                // The cooldown is reset before the hit, so the next isTimeToAttack check waits a
                // full cooldown even if doHurtTarget fails.
                resetAttackCooldown();
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget(enemy);
            }
        }
    }

    public TowerGuardEntity(final EntityType<? extends TowerGuardEntity> entityType, final Level level) {
        super(entityType, level);
    }

    /**
     * Starts from the generic monster attributes and overrides health, speed, damage, armour and
     * follow range. With 1.0 base attack damage, most of its hit damage comes from the spear it is
     * given in finalizeSpawn.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * Left empty, so raid waves add no extra gear or stats to this mob.
     */
    @Override
    public void applyRaidBuffs(final @NotNull ServerLevel level, final int wave, final boolean firstWave) {
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.PILLAGER_AMBIENT;
    }

    @Override
    public @NotNull SoundEvent getHurtSound(final @NotNull DamageSource damageSource) {
        return SoundEvents.PILLAGER_HURT;
    }

    @Override
    public @NotNull SoundEvent getDeathSound() {
        return SoundEvents.PILLAGER_DEATH;
    }

    @Override
    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.PILLAGER_CELEBRATE;
    }

    @Override
    public boolean canAttack(final @NotNull LivingEntity target) {
        // Raiders are never valid targets, which keeps the targeting goals below from choosing
        // another raider.
        if (target instanceof Raider) {
            return false;
        } else {
            return super.canAttack(target);
        }
    }

    @Override
    public boolean isAlliedTo(final @NotNull Entity other) {
        // Treating every raider as an ally is the counterpart to canAttack above.
        if (other instanceof Raider) {
            return true;
        } else {
            return super.isAlliedTo(other);
        }
    }

    @Override
    public @NotNull IllagerArmPose getArmPose() {
        // Aggression takes precedence over celebrating. Crossed arms are the idle pose.
        if (isAggressive()) {
            return IllagerArmPose.ATTACKING;
        } else {
            return isCelebrating() ? IllagerArmPose.CELEBRATING : IllagerArmPose.CROSSED;
        }
    }

    @Override
    protected void customServerAiStep() {
        // The cast to ServerLevel relies on customServerAiStep running only on the server. The
        // navigation cast is guarded by hasGroundPathNavigation.
        if (!isNoAi() && GoalUtils.hasGroundPathNavigation(this)) {
            final boolean isRaided = ((ServerLevel) level()).isRaided(blockPosition());
            ((GroundPathNavigation) getNavigation()).setCanOpenDoors(isRaided);
        }

        super.customServerAiStep();
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win when goals compete for the same controls. The base illager
        // goals are registered first, and these are added alongside them.
        super.registerGoals();
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new RaiderOpenDoorGoal(this));
        // 10.0F is the radius argument of the raider hold-ground goal.
        goalSelector.addGoal(3, new Raider.HoldGroundAttackGoal(this, 10.0F));
        // Speed multiplier 1.1 is applied while chasing the target.
        goalSelector.addGoal(4, new SpearMeleeAttackGoal(this, 1.1, false));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.6));
        // Looks at players within 3 blocks with probability 1.0, and at other mobs within 8 blocks
        // at priority 10.
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));
        // Raider.class is passed so that damage from raiders does not make it retaliate.
        // setAlertOthers lets nearby allies join in against the attacker.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, Raider.class).setAlertOthers());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Villagers and iron golems share priority 3, so neither is preferred over the other. Both
        // rank after players.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    public SpawnGroupData finalizeSpawn(final @NotNull ServerLevelAccessor level, final @NotNull DifficultyInstance difficultyInstance, final @NotNull MobSpawnType mobSpawnType, final @Nullable SpawnGroupData spawnGroupData) {
        // The base result is kept and returned unchanged after the equipment is applied.
        final SpawnGroupData localSpawnGroupData = super.finalizeSpawn(level, difficultyInstance, mobSpawnType, spawnGroupData);
        ((GroundPathNavigation) getNavigation()).setCanOpenDoors(true);
        // Each call places a new ItemStack from the registered items, so these holders must be
        // resolved before any guard spawns.
        setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.TOWER_GUARD_HELMET.get()));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(NadveModItems.TOWER_GUARD_CHESTPLATE.get()));
        setItemSlot(EquipmentSlot.LEGS, new ItemStack(NadveModItems.TOWER_GUARD_LEGGINGS.get()));
        setItemSlot(EquipmentSlot.FEET, new ItemStack(NadveModItems.TOWER_GUARD_BOOTS.get()));
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(NadveModItems.SPEAR.get()));
        // The spear has a 5% chance to drop on death and each armour piece 2.5%.
        setDropChance(EquipmentSlot.MAINHAND, 0.05F);
        setDropChance(EquipmentSlot.HEAD, 0.025F);
        setDropChance(EquipmentSlot.CHEST, 0.025F);
        setDropChance(EquipmentSlot.LEGS, 0.025F);
        setDropChance(EquipmentSlot.FEET, 0.025F);
        return localSpawnGroupData;
    }
}
