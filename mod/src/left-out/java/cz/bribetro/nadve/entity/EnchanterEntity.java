/*
 * Defines a spellcasting illager that buffs other raiders instead of fighting them. On each server
 * AI step it drops allies that died, moved beyond 18 blocks or left its line of sight. Every 10
 * ticks it looks for up to three new raider allies within 14 blocks, then renews strength, speed
 * and resistance on each ally while holding the casting pose. The ally list exists only on the
 * server; syncAllies copies up to three entity ids into synced slots so the client can rebuild the
 * list through getEnchantedAlliesClient. Buffs are stripped whenever an ally is dropped and when
 * the enchanter dies.
 */
package cz.bribetro.nadve.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class EnchanterEntity extends SpellcasterIllager {
    /**
     * Three synced slots hold the network ids of the first three allies, with -1 meaning the slot
     * is empty. Three matches the ally cap enforced in customServerAiStep and findAllies.
     */
    private static final EntityDataAccessor<Integer> ALLY_1 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> ALLY_2 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> ALLY_3 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.INT);

    /**
     * Server-side allies in the order they were found. The list never holds more than three
     * entries, because findAllies stops adding at three.
     */
    private final List<LivingEntity> allies = new ArrayList<>();

    public EnchanterEntity(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ALLY_1, -1);
        builder.define(ALLY_2, -1);
        builder.define(ALLY_3, -1);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(0, new FloatGoal(this));
        // Flees players within 4 blocks at priority 1, ahead of strolling. While a player is that
        // close, the follow logic in customServerAiStep also stays idle.
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 4.0f, 1.25d, 1.4d));
        goalSelector.addGoal(8, new RandomStrollGoal(this, 0.6d));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0f));
    }

    /**
     * Raiders can't be targeted and count as allies, so the enchanter never turns on the mobs it
     * buffs.
     */
    @Override
    public boolean canAttack(@NotNull LivingEntity target) {
        if (target instanceof Raider) return false;
        return super.canAttack(target);
    }

    @Override
    public boolean isAlliedTo(@NotNull Entity otherEntity) {
        if (otherEntity instanceof Raider) return true;
        return super.isAlliedTo(otherEntity);
    }

    /**
     * Resolves each synced id against the client level and keeps only entities that are living and
     * alive. A slot whose id matches no such entity is skipped, so the result holds zero to three
     * entries.
     */
    public List<LivingEntity> getEnchantedAlliesClient() {
        List<LivingEntity> result = new ArrayList<>();
        addClientAlly(ALLY_1, result);
        addClientAlly(ALLY_2, result);
        addClientAlly(ALLY_3, result);
        return result;
    }

    private void addClientAlly(EntityDataAccessor<Integer> key, List<LivingEntity> result) {
        int id = entityData.get(key);
        Entity entity = level().getEntity(id);
        if (entity instanceof LivingEntity living && living.isAlive()) {
            result.add(living);
        }
    }

    @Override
    public void die(@NotNull DamageSource damageSource) {
        // Runs after the parent death handling. Every current ally loses the three buffs, the list
        // is emptied and synced so all client slots read -1, and the casting pose is cleared.
        super.die(damageSource);

        for (LivingEntity ally : allies) {
            removeBuffs(ally);
        }

        allies.clear();
        syncAllies();
        setIsCastingSpell(IllagerSpell.NONE);
    }

    /**
     * Removes these three effect types whatever their source, so an ally that had strength, speed
     * or resistance from elsewhere loses those as well.
     */
    private void removeBuffs(LivingEntity ally) {
        ally.removeEffect(MobEffects.DAMAGE_BOOST);
        ally.removeEffect(MobEffects.MOVEMENT_SPEED);
        ally.removeEffect(MobEffects.DAMAGE_RESISTANCE);
    }

    private void syncAllies() {
        // Unused slots are written as -1. For example, with two allies ALLY_1 and ALLY_2 get their
        // ids and ALLY_3 gets -1.
        entityData.set(ALLY_1, !allies.isEmpty() ? allies.get(0).getId() : -1);
        entityData.set(ALLY_2, allies.size() > 1 ? allies.get(1).getId() : -1);
        entityData.set(ALLY_3, allies.size() > 2 ? allies.get(2).getId() : -1);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Pruning runs before the search, so slots freed this tick can be refilled in the same
        // tick. The search only runs on ticks divisible by 10, and only while fewer than three
        // allies are held.
        checkAllies();
        if (allies.size() < 3 && tickCount % 10 == 0) {
            findAllies();
        }

        if (allies.isEmpty()) {
            setIsCastingSpell(IllagerSpell.NONE);

            return;
        }

        setIsCastingSpell(IllagerSpell.WOLOLO);
        ServerLevel serverLevel = (ServerLevel) level();
        for (LivingEntity ally : allies) {
            // Each effect lasts 40 ticks and is renewed on every step, so it only runs out on its
            // own if renewal stops without removeBuffs being called. Speed uses amplifier 1, which
            // is level II; the other two effects are level I.
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, false, true));
            ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 1, false, true));
            ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, false, true));

            // Two enchant particles are sent 1.2 blocks above each ally's feet on every fifth
            // tick.
            if (tickCount % 5 == 0) {
                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        ally.getX(), ally.getY() + 1.2d, ally.getZ(),
                        2, 0.3d, 0.5d, 0.3d, 0.05d);
            }
        }

        // With no player within 4 blocks, the enchanter trails the first ally. It moves toward
        // that ally when more than 4 blocks away and stops inside 3 blocks. Between 3 and 4 blocks
        // it keeps its current path, so it doesn't flip between moving and stopping at a single
        // threshold.
        if (level().getNearestPlayer(this, 4.0d) == null) {
            LivingEntity mainAlly = allies.getFirst();
            getLookControl().setLookAt(mainAlly, 30.0f, 30.0f);
            float dist = this.distanceTo(mainAlly);
            if (dist > 4.0f) {
                getNavigation().moveTo(mainAlly, 1.1d);
            } else if (dist < 3.0f) {
                getNavigation().stop();
            }
        }
    }

    /**
     * Drops any ally that is dead, more than 18 blocks away or out of sight, and strips its buffs.
     * The 18-block limit is looser than the 14-block search radius, so an ally at 15 blocks stays
     * held instead of being dropped and found again.
     */
    private void checkAllies() {
        boolean changed = false;
        Iterator<LivingEntity> it = allies.iterator();
        while (it.hasNext()) {
            LivingEntity ally = it.next();
            if (!ally.isAlive() || distanceTo(ally) > 18.0f || !hasLineOfSight(ally)) {
                removeBuffs(ally);
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            syncAllies();
        }
    }

    private void findAllies() {
        // The box is inflated 14 blocks on each side, so its corners reach about 24 blocks away.
        // The distanceTo check below narrows candidates to a true 14-block sphere.
        List<Raider> nearby = level().getEntitiesOfClass(Raider.class, getBoundingBox().inflate(14.0d));
        boolean added = false;
        for (Raider raider : nearby) {
            if (allies.size() >= 3) break;

            if (raider == this) continue;
            if (!raider.isAlive()) continue;
            // Other enchanters are skipped, so an enchanter never buffs another enchanter.
            if (raider instanceof EnchanterEntity) continue;

            // Prevents the same raider from being added twice.
            if (allies.contains(raider)) continue;

            if (distanceTo(raider) > 14.0f) continue;
            if (!hasLineOfSight(raider)) continue;

            allies.add(raider);
            added = true;
        }
        // Syncs and plays a page-turn sound only when at least one ally was added.
        if (added) {
            syncAllies();
            playSound(SoundEvents.BOOK_PAGE_TURN, 1.0f, 1.0f);
        }
    }

    @Override
    public void applyRaidBuffs(@NotNull ServerLevel serverLevel, int tier, boolean unused) {

    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.PILLAGER_AMBIENT;
    }

    @Override
    public @NotNull SoundEvent getHurtSound(@NotNull DamageSource damageSource) {
        return SoundEvents.PILLAGER_HURT;
    }

    @Override
    public @NotNull SoundEvent getDeathSound() {
        return SoundEvents.PILLAGER_DEATH;
    }

    @Override
    protected @NotNull SoundEvent getCastingSoundEvent() {
        return SoundEvents.ENCHANTMENT_TABLE_USE;
    }

    @Override
    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.EVOKER_CELEBRATE;
    }
}
