/*
 * Defines an illager that buffs up to three nearby hostile monsters that already have a target,
 * and follows them at a distance. A spell goal picks the monsters into a server-side list and adds
 * attribute modifiers to them. Every 10 ticks, aiStep drops any monster that has died, gone out of
 * range or out of sight, and strips its buffs. It then copies the remaining entity ids into three
 * synced slots so clients can resolve them. A damage listener on the global event bus halves
 * damage to listed monsters until the illager dies or leaves the level.
 */
package cz.bribetro.nadve.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.jetbrains.annotations.NotNull;

public class EnchanterEntity extends SpellcasterIllager {

    /**
     * Held only on the server, in the order the monsters were enchanted; the spell goal caps it at
     * three, which matches the three synced slots.
     */
    private final List<LivingEntity> enchantedMobs = new ArrayList<>();

    /**
     * 24 blocks squared (24 * 24 = 576), compared with distanceToSqr so no square root is needed.
     */
    private static final double ENCHANT_RANGE_SQ = 576.0;

    private static final ResourceLocation STRENGTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("nadve", "enchanter_strength");
    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("nadve", "enchanter_speed");

    /**
     * The three slots mirror list indices 0 to 2; an empty value means no monster in that
     * position.
     */
    private static final EntityDataAccessor<OptionalInt> ENCHANTED_1 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);
    private static final EntityDataAccessor<OptionalInt> ENCHANTED_2 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);
    private static final EntityDataAccessor<OptionalInt> ENCHANTED_3 =
            SynchedEntityData.defineId(EnchanterEntity.class, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);

    public EnchanterEntity(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);

        // Each instance subscribes itself to the global bus so onLivingHurt sees damage to any
        // entity. remove(), or leaving the level by any way such as a chunk unload, unsubscribes
        // it, so the listener lives only as long as the entity.
        NeoForge.EVENT_BUS.register(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ENCHANTED_1, OptionalInt.empty());
        builder.define(ENCHANTED_2, OptionalInt.empty());
        builder.define(ENCHANTED_3, OptionalInt.empty());
    }

    public static AttributeSupplier.Builder createAttributes() {
        // A follow range of 48 matches the spell goal's 2304 distance check (48 * 48).
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.28D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        // A lower number means higher priority, so fleeing a player closer than 4 blocks can win
        // over casting or following.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 4.0F, 1.0D, 1.25D));
        this.goalSelector.addGoal(2, new EnchanterEnchantSpellGoal());
        this.goalSelector.addGoal(3, new EnchanterFollowMobsGoal(1.1D));
        this.goalSelector.addGoal(8, new RandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0F));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true).setUnseenMemoryTicks(600));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();

        if (level().isClientSide) {
            return;
        }

        // Pruning and syncing run every 10 ticks rather than every tick, so a monster can briefly
        // keep its buffs after leaving range.
        if (this.tickCount % 10 == 0) {
            updateEnchantedMobs();
            syncEnchantedMobsToClient();
        }
    }

    private void syncEnchantedMobsToClient() {
        // Syncing by index means that after a removal, later monsters shift into earlier slots.
        // With two monsters, slot 3 is set to empty.
        entityData.set(ENCHANTED_1, !enchantedMobs.isEmpty() ? OptionalInt.of(enchantedMobs.get(0).getId()) : OptionalInt.empty());
        entityData.set(ENCHANTED_2, enchantedMobs.size() > 1 ? OptionalInt.of(enchantedMobs.get(1).getId()) : OptionalInt.empty());
        entityData.set(ENCHANTED_3, enchantedMobs.size() > 2 ? OptionalInt.of(enchantedMobs.get(2).getId()) : OptionalInt.empty());
    }

    /**
     * Meant for the client. It resolves each synced id in the local level and skips ids that are
     * not loaded or not living, so the result can be shorter than the server list.
     */
    public List<LivingEntity> getEnchantedMobsClient() {
        List<LivingEntity> result = new ArrayList<>();
        entityData.get(ENCHANTED_1).ifPresent(id -> addEntityById(id, result));
        entityData.get(ENCHANTED_2).ifPresent(id -> addEntityById(id, result));
        entityData.get(ENCHANTED_3).ifPresent(id -> addEntityById(id, result));
        return result;
    }

    private void addEntityById(int id, List<LivingEntity> list) {
        if (level().getEntity(id) instanceof LivingEntity living) {
            list.add(living);
        }
    }

    private void updateEnchantedMobs() {
        // Buffs are removed before an entry is dropped; once the monster leaves the list, nothing
        // else would clean up its modifiers. Monsters that stay get particles as a visible marker.
        enchantedMobs.removeIf(mob -> {
            if (!mob.isAlive() || distanceToSqr(mob) > ENCHANT_RANGE_SQ || !this.hasLineOfSight(mob)) {
                removeBuffs(mob);
                return true;
            }
            // This is always true here, since aiStep returns early on the client; the pattern
            // match only supplies the ServerLevel type for sendParticles.
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                        ParticleTypes.WITCH,
                        mob.getX(), mob.getY() + 1.0, mob.getZ(),
                        2, 0.3, 0.5, 0.3, 0.02
                );
                serverLevel.sendParticles(
                        ParticleTypes.ENCHANT,
                        mob.getX(), mob.getY() + 1.2, mob.getZ(),
                        2, 0.3, 0.5, 0.3, 0.05
                );
            }
            return false;
        });
    }

    /**
     * The hasModifier checks keep a monster from getting a second copy of a modifier id. Transient
     * modifiers are not saved with the entity.
     */
    private void applyBuffs(LivingEntity mob) {
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null && !attack.hasModifier(STRENGTH_MODIFIER_ID)) {
            // ADD_MULTIPLIED_TOTAL with 1.0 multiplies the final attack value by 2, so 3 damage
            // becomes 6.
            attack.addTransientModifier(new AttributeModifier(
                    STRENGTH_MODIFIER_ID, 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && !speed.hasModifier(SPEED_MODIFIER_ID)) {
            // ADD_MULTIPLIED_BASE with 0.3 adds 30% of the base speed, so a base of 0.25 gains
            // 0.075.
            speed.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID, 0.3, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /**
     * Monsters without an attack or speed attribute return null here and are skipped, as in
     * applyBuffs.
     */
    private void removeBuffs(LivingEntity mob) {
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(STRENGTH_MODIFIER_ID);
        }

        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(SPEED_MODIFIER_ID);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingDamageEvent.Pre event) {
        if (enchantedMobs.contains(event.getEntity())) {
            event.setNewDamage(event.getNewDamage() * 0.5F);
        }
    }

    @Override
    public void remove(Entity.@NotNull RemovalReason reason) {
        super.remove(reason);
        NeoForge.EVENT_BUS.unregister(this);
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();
        NeoForge.EVENT_BUS.unregister(this);
    }

    @Override
    public void die(@NotNull DamageSource damageSource) {
        super.die(damageSource);

        // Without this, the listed monsters would keep the doubled attack and extra speed, and
        // their damage reduction would stay in effect, until this instance unregisters.
        enchantedMobs.forEach(this::removeBuffs);
        enchantedMobs.clear();
    }

    class EnchanterEnchantSpellGoal extends SpellcasterUseSpellGoal {

        /**
         * Casting needs a target within 48 blocks, a free slot and at least one eligible monster.
         * These are checked after the base spellcaster conditions.
         */
        @Override
        public boolean canUse() {
            if (!super.canUse()) return false;
            if (getTarget() == null || distanceToSqr(getTarget()) > 2304.0) return false;
            return enchantedMobs.size() < 3 && !getCandidates().isEmpty();
        }

        @Override
        protected void performSpellCasting() {
            // The candidate list can be longer than the free slots, so the size check stops at
            // three. Each added monster is buffed right away rather than on the next aiStep.
            for (Monster candidate : getCandidates()) {
                if (enchantedMobs.size() >= 3) break;
                enchantedMobs.add(candidate);
                applyBuffs(candidate);
            }
        }

        /**
         * The search uses a box grown 16 blocks on each side, not a sphere. Monsters already
         * listed, this illager itself, monsters out of sight and monsters without a target are
         * excluded.
         */
        private List<Monster> getCandidates() {
            return level().getEntitiesOfClass(
                    Monster.class,
                    getBoundingBox().inflate(16.0),
                    m -> m != EnchanterEntity.this
                            && !enchantedMobs.contains(m)
                            && hasLineOfSight(m)
                            && m.getTarget() != null
            );
        }

        @Override
        protected int getCastingTime() { return 20; }

        @Override
        protected int getCastingInterval() { return 40; }

        @Override
        protected SoundEvent getSpellPrepareSound() { return SoundEvents.BOOK_PAGE_TURN; }

        @Override
        protected @NotNull IllagerSpell getSpell() { return IllagerSpell.WOLOLO; }
    }

    class EnchanterFollowMobsGoal extends Goal {

        /**
         * Squared bounds for keeping 10 to 14 blocks from the leader (10 * 10 and 14 * 14).
         */
        private static final double IDEAL_DIST_SQ_MIN = 100.0;
        private static final double IDEAL_DIST_SQ_MAX = 196.0;

        private final double speed;

        public EnchanterFollowMobsGoal(double speed) {
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        /**
         * The goal starts only when the leader is outside the preferred band. Goal's default
         * canContinueToUse calls this again, so movement stops once the illager is back between 10
         * and 14 blocks.
         */
        @Override
        public boolean canUse() {
            if (getTarget() == null) return false;
            List<Monster> nearMonsters = getNearMonsters();
            if (nearMonsters.isEmpty()) return false;
            // The leader is the first monster the level query returns, not necessarily the nearest
            // one. For example, at 12 blocks the squared distance is 144, which is inside the
            // band, so the goal does not start.
            double dist = distanceToSqr(nearMonsters.getFirst());
            return dist < IDEAL_DIST_SQ_MIN || dist > IDEAL_DIST_SQ_MAX;
        }

        @Override
        public void tick() {
            List<Monster> nearMonsters = getNearMonsters();
            if (nearMonsters.isEmpty()) return;

            LivingEntity leader = nearMonsters.getFirst();
            double dist = distanceToSqr(leader);

            if (dist > IDEAL_DIST_SQ_MAX) {
                // Beyond 14 blocks the illager paths straight to the leader. Under 10 blocks it
                // picks a point up to 8 blocks away horizontally and 4 vertically, away from the
                // leader, and stays put if none is found.
                getNavigation().moveTo(leader, speed);
            } else if (dist < IDEAL_DIST_SQ_MIN) {
                Vec3 fleePos = DefaultRandomPos.getPosAway(
                        EnchanterEntity.this, 8, 4, leader.position());
                if (fleePos != null) {
                    getNavigation().moveTo(fleePos.x, fleePos.y, fleePos.z, speed);
                }
            }
        }

        private List<Monster> getNearMonsters() {
            // The search box is twice the spell's 16 blocks, so the illager can follow a group
            // whose monsters are still too far to enchant.
            return level().getEntitiesOfClass(
                    Monster.class,
                    getBoundingBox().inflate(32.0),
                    m -> m != EnchanterEntity.this && m.getTarget() != null
            );
        }
    }

    @Override
    protected @NotNull SoundEvent getCastingSoundEvent() {
        return SoundEvents.ENCHANTMENT_TABLE_USE;
    }

    @Override
    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.EVOKER_CELEBRATE;
    }

    @Override
    public void applyRaidBuffs(@NotNull ServerLevel level, int wave, boolean isCaptain) {
    }
}
