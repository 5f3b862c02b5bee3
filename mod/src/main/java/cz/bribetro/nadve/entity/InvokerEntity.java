/*
 * Implements a boss illager that fights through two spells and an escape teleport. registerGoals
 * places the vex summon ahead of the fang attack, and the summon is only usable while fewer than
 * eight of its own vexes are nearby. aiStep runs on the server: it updates the boss bar, latches
 * the enraged flag below half health (which halves the fang interval), and teleports away when a
 * target crowds it. The boss bar is shown to each player tracking the entity.
 */
package cz.bribetro.nadve.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class InvokerEntity extends SpellcasterIllager {

    /**
     * Boss bar without screen darkening; aiStep pushes its progress every 10 ticks, and viewers
     * come from the tracking callbacks.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.literal("Invoker"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    ).setDarkenScreen(false);

    /**
     * Ticks until another escape teleport is allowed; it is set to 100 only after a successful
     * teleport.
     */
    private int teleportCooldown = 0;
    private boolean isEnraged = false;

    public InvokerEntity(
            EntityType<? extends SpellcasterIllager> type,
            Level level
    ) {
        super(type, level);
        // Marks the invoker as persistent right at construction.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.@NotNull Builder createAttributes() {
        // Built from the generic monster attributes rather than an illager set: 150 health and a
        // 48-block follow range.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.MOVEMENT_SPEED, 0.4)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    /**
     * The empty body means the wave and bonus arguments have no effect on this entity.
     */
    @Override
    public void applyRaidBuffs(@NotNull ServerLevel serverLevel, int wave, boolean bonus) {

    }

    @Override
    public boolean isCurrentlyGlowing() {
        // Always reports glowing, so the outline shows without any Glowing effect.
        return true;
    }

    @NotNull
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // Drops come from the nadve:entities/invoker loot table.
        return ResourceKey.create(
                Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath("nadve", "entities/invoker")
        );
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Keeps away from players closer than 3 blocks, using speed 1.0 and switching to 1.25 when
        // the player gets nearer.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 3.0F, 1.0D, 1.25D));

        // The summon goal is registered ahead of the fang goal, so it is checked first when both
        // could start.
        this.goalSelector.addGoal(2, new InvokerSummonGoal());
        this.goalSelector.addGoal(3, new InvokerFangGoal());

        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 15.0F));

        // Being hurt makes it target the attacker and alert others. A player target is remembered
        // for 300 ticks after it goes out of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true).setUnseenMemoryTicks(300));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        this.targetSelector.addGoal(6, new NearestAttackableTargetGoal<>(this, IronGolem.class, false));
    }

    @NotNull
    protected SoundEvent getCastingSoundEvent() {
        return SoundEvents.EVOKER_PREPARE_ATTACK;
    }

    public @NotNull SoundEvent getCelebrateSound() {
        return SoundEvents.EVOKER_CELEBRATE;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Everything below runs only on the server copy.
        if (this.level().isClientSide) return;

        if (this.tickCount % 10 == 0) {
            bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
        }

        if (!isEnraged && this.getHealth() < this.getMaxHealth() * 0.5f) {
            isEnraged = true;
        }

        LivingEntity target = this.getTarget();
        // Checked every 5 ticks. 16 and 36 are squared distances, so it escapes when the target is
        // within 4 blocks, or within 6 while pressed against a wall.
        if (target != null && this.tickCount % 5 == 0 && teleportCooldown <= 0) {
            double distSq = this.distanceToSqr(target);
            if (distSq < 16.0 || (this.horizontalCollision && distSq < 36.0)) {
                // The cooldown is set only on success, so if all tries fail it tries again 5 ticks
                // later.
                if (executeEscapeTeleport()) teleportCooldown = 100;
            }
        }

        // Counts down every server tick, so the 100-tick cooldown lasts 5 seconds.
        if (teleportCooldown > 0) teleportCooldown--;
    }

    private boolean executeEscapeTeleport() {
        // Up to 16 tries within 7.5 blocks on each horizontal axis; if all fail, nothing happens.
        for (int i = 0; i < 16; i++) {
            double teleX = this.getX() + (this.random.nextDouble() - 0.5) * 15.0;
            double teleZ = this.getZ() + (this.random.nextDouble() - 0.5) * 15.0;

            // randomTeleport checks for footing at that column and returns false if the spot is
            // unusable. The sound is played after the move, so it comes from the new position, and
            // the null player argument lets every nearby player hear it.
            if (this.randomTeleport(teleX, this.getY(), teleZ, true)) {
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(), 
                    SoundEvents.CHORUS_FRUIT_TELEPORT, this.getSoundSource(), 1.0f, 1.0f);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startSeenByPlayer(@NotNull ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(@NotNull ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Fang spell: a 20-tick cast, after which all the rings and the line are placed at once.
     */
    class InvokerFangGoal extends SpellcasterUseSpellGoal {

        @Override
        protected void performSpellCasting() {
            LivingEntity target = InvokerEntity.this.getTarget();
            if (target == null) {
                return;
            }

            double targetX = target.getX();
            double targetZ = target.getZ();
            double distSq = InvokerEntity.this.distanceToSqr(target);

            // Only when the target is within 5 blocks (25 squared) does a ring of 8 fangs appear
            // 3.5 blocks around the invoker itself.
            if (distSq < 25.0) {
                for (int i = 0; i < 8; ++i) {
                    float angle = i * 0.7853982F; // 2π / 8
                    spawnFang(
                        InvokerEntity.this.getX() + Mth.cos(angle) * 3.5,
                        InvokerEntity.this.getZ() + Mth.sin(angle) * 3.5
                    );
                }
            }

            // Around the target: one fang on it, 6 at radius 1.5 and 10 at radius 3.0, for 17 in
            // all.
            spawnFang(targetX, targetZ);

            for (int i = 0; i < 6; ++i) {
                float angle = i * 1.0471976F; // 2π / 6
                spawnFang(
                    targetX + Mth.cos(angle) * 1.5,
                    targetZ + Mth.sin(angle) * 1.5
                );
            }

            for (int i = 0; i < 10; ++i) {
                float angle = i * 0.62831855F; // 2π / 10
                spawnFang(
                    targetX + Mth.cos(angle) * 3.0,
                    targetZ + Mth.sin(angle) * 3.0
                );
            }

            // A line of 10 fangs runs toward the target, spaced length/10 apart; at 8 blocks they
            // are 0.8 apart, and the last lands on the target's own spot. The line is skipped
            // under 0.1 blocks, where the division would be unstable. In total a cast places up to
            // 35 fangs.
            double dx = targetX - InvokerEntity.this.getX();
            double dz = targetZ - InvokerEntity.this.getZ();
            double length = Math.sqrt(dx * dx + dz * dz);
            
            if (length > 0.1) {
                for (int i = 0; i < 10; ++i) {
                    double step = (i + 1) * (length / 10.0);
                    spawnFang(
                        InvokerEntity.this.getX() + dx / length * step,
                        InvokerEntity.this.getZ() + dz / length * step
                    );
                }
            }
        }

        private void spawnFang(double x, double z) {
            LivingEntity target = InvokerEntity.this.getTarget();
            // The search starts at the lower of the two heights, so a target standing on a ledge
            // still gets fangs at the lower level.
            double baseY = Math.min(target != null ? target.getY() : InvokerEntity.this.getY(), InvokerEntity.this.getY());
            BlockPos pos = BlockPos.containing(x, baseY, z);
            boolean foundGround = false;
            double heightOffset = 0.0;
            
            // Scans down for a block whose top face is sturdy; if the cell above it holds a
            // partial block, such as a slab with a maximum Y of 0.5, the fang is raised by that
            // shape's height. The loop stops one block below baseY: from 64.0 it tests only cells
            // 64 and 63.
            do {
                BlockPos below = pos.below();
                BlockState belowState = InvokerEntity.this.level().getBlockState(below);
                
                if (belowState.isFaceSturdy(InvokerEntity.this.level(), below, Direction.UP)) {
                    if (!InvokerEntity.this.level().isEmptyBlock(pos)) {
                        VoxelShape shape = InvokerEntity.this.level().getBlockState(pos).getCollisionShape(InvokerEntity.this.level(), pos);
                        if (!shape.isEmpty()) {
                            heightOffset = shape.max(Direction.Axis.Y);
                        }
                    }
                    
                    foundGround = true;
                    break;
                }
                pos = pos.below();
            } while (pos.getY() >= Mth.floor(baseY) - 1);

            // No ground means no fang. Each fang gets a warmup delay of 0, and the invoker is set
            // as its owner.
            if (foundGround) {
                InvokerEntity.this.level().addFreshEntity(new EvokerFangs(
                    InvokerEntity.this.level(), x, pos.getY() + heightOffset, z, 
                    InvokerEntity.this.getYRot(), 0, InvokerEntity.this
                ));
            }
        }

        @Override
        protected int getCastingTime() {
            return 20;
        }

        @Override
        protected int getCastingInterval() {
            return InvokerEntity.this.isEnraged ? 20 : 40; // při rage sesílá dvakrát častěji
        }

        @Override
        protected SoundEvent getSpellPrepareSound() {
            return SoundEvents.EVOKER_PREPARE_ATTACK;
        }

        @Override
        protected @NotNull IllagerSpell getSpell() {
            return IllagerSpell.FANGS;
        }
    }

    class InvokerSummonGoal extends SpellcasterUseSpellGoal {

        @Override
        public boolean canUse() {
            // Besides the base casting checks, the summon is blocked once 8 owned vexes are
            // counted within range.
            if (!super.canUse()) {
                return false;
            }
            return getActiveVexCount() < 8;
        }

        @Override
        protected void performSpellCasting() {
            if (InvokerEntity.this.level() instanceof ServerLevel serverLevel) {
                // Recounted when the cast fires, 80 ticks after canUse, so only the gap up to 8 is
                // filled. Each vex appears one block up, at a random offset of −2 to 2 on X and Z.
                int toSpawn = 8 - getActiveVexCount();
                for (int i = 0; i < toSpawn; ++i) {
                    BlockPos spawnPos = InvokerEntity.this.blockPosition().offset(-2 + InvokerEntity.this.random.nextInt(5), 1, -2 + InvokerEntity.this.random.nextInt(5));
                    Vex vex = EntityType.VEX.create(serverLevel);
                    if (vex != null) {
                        vex.moveTo(spawnPos, 0.0F, 0.0F);
                        vex.setOwner(InvokerEntity.this);
                        // Life is 20 × (30 to 119) ticks, that is 600 to 2380 ticks, or 30 to 119
                        // seconds.
                        vex.setLimitedLife(20 * (30 + InvokerEntity.this.random.nextInt(90)));
                        serverLevel.addFreshEntityWithPassengers(vex);
                    }
                }
            }
        }

        private int getActiveVexCount() {
            // Counts only vexes whose owner is this exact invoker, inside the bounding box grown
            // 32 blocks each way; vexes that stray farther are not counted and can be replaced.
            return InvokerEntity.this.level().getEntitiesOfClass(Vex.class, InvokerEntity.this.getBoundingBox().inflate(32.0),
                    vex -> vex.getOwner() == InvokerEntity.this).size();
        }

        @Override
        protected int getCastingTime() {
            return 80;
        }

        @Override
        protected int getCastingInterval() {
            return 120;
        }

        @Override
        protected SoundEvent getSpellPrepareSound() {
            return SoundEvents.EVOKER_PREPARE_SUMMON;
        }

        @Override
        protected @NotNull IllagerSpell getSpell() {
            return IllagerSpell.SUMMON_VEX;
        }
    }
}
