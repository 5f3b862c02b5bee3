/*
 * Reworks the wither boss fight by injecting into WitherBoss. On the server, after each aiStep,
 * health fractions of max health fire one-shot events: skeleton waves, skull bursts and a
 * temporary shield that refuses damage. Tick counters drive recurring aimed skull salvos and a
 * telegraphed dash onto a random player. The hurt injections read the shield timer and cap each
 * hit. Only the one-shot flags are saved, so counters and the shield timer restart from their
 * field values after a reload.
 */
package cz.bribetro.nadve.mixin;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WitherBoss.class)
public abstract class WitherMixin extends LivingEntity {

    /**
     * Each spawned flag records that the wave for that health fraction has fired; nothing in the
     * shown code clears it, and it survives reloads through the save hooks.
     */
    @Unique private boolean nadve$spawned80 = false;
    @Unique private boolean nadve$spawned60 = false;
    @Unique private boolean nadve$spawned40 = false;
    @Unique private boolean nadve$spawned20 = false;
    /**
     * Ticks until the next aimed salvo; it is only counted down once spawnCooldown has reached
     * zero.
     */
    @Unique private int nadve$skullCooldown = 80;
    /**
     * Ticks left before the dash picks a target; it is decremented only while the shield is not
     * active.
     */
    @Unique private int nadve$dashCooldown = 300;
    /**
     * Dash windup state: -1 is idle, a positive value counts down, and 0 means strike on the next
     * dash tick.
     */
    @Unique private int nadve$dashWindup = -1;
    /**
     * The target is stored as a UUID and looked up again at strike time, so a player who has left
     * the level is skipped.
     */
    @Unique private UUID nadve$dashTarget = null;
    @Unique private boolean nadve$shieldTriggered = false;
    /**
     * -1 means the shield never ran, a positive value means it is up, and 0 means it has expired;
     * only positive values block damage.
     */
    @Unique private int nadve$shieldTimer = -1;
    @Unique private boolean nadve$burst75 = false;
    @Unique private boolean nadve$burst33 = false;
    /**
     * A 240-tick grace period that delays the waves and salvos only; the bursts and the shield
     * ignore it.
     */
    @Unique private int nadve$spawnCooldown = 240;

    protected WitherMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Runs at the end of vanilla createAttributes and adds these values to the builder it returns.
     */
    @Inject(method = "createAttributes", at = @At("RETURN"))
    private static void nadve$createAttributes(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
        cir.getReturnValue()
           .add(Attributes.MAX_HEALTH, 512.0)
           .add(Attributes.MOVEMENT_SPEED, 0.6)
           .add(Attributes.FOLLOW_RANGE, 64.0)
           .add(Attributes.ARMOR, 8.0);
    }

    /**
     * Runs before the vanilla hurt body. A projectile's direct entity is the projectile itself, so
     * arrows are refused without knocking the shooter back.
     */
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void nadve$onHurt(DamageSource source, float dmgAmount, CallbackInfoReturnable<Boolean> cir) {
        if (this.nadve$shieldTimer > 0 && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            if (source.getDirectEntity() instanceof LivingEntity attacker) {
                // The attacker is pushed 2 blocks per tick horizontally away from the wither with
                // a fixed upward 0.5; hurtMarked makes the server send the new velocity to the
                // client.
                Vec3 bounceDir = attacker.position().subtract(this.position()).normalize().scale(2.0);
                attacker.setDeltaMovement(bounceDir.x, 0.5, bounceDir.z);
                attacker.hurtMarked = true;
            }
            cir.setReturnValue(false);
            return;
        }

        // Health is read before this hit is applied. With 512 max health, explosion damage is
        // refused from 256 HP downward, on the same threshold that triggers the shield.
        if (this.getHealth() <= this.getMaxHealth() * 0.5f
                && (source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.PLAYER_EXPLOSION))) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Rewrites the damage argument at method head, so the vanilla body never sees more than 40 per
     * hit. For example, 100 becomes 40 and 12 stays 12.
     */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private float nadve$capDamage(float dmgAmount, DamageSource source) {
        return Math.min(dmgAmount, 40.0f);
    }

    /**
     * The one-shot threshold flags are saved with the wither, so a reload does not fire the waves,
     * bursts and shield again.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void nadve$saveThresholds(CompoundTag tag, CallbackInfo ci) {
        tag.putBoolean("NadveSpawned80", this.nadve$spawned80);
        tag.putBoolean("NadveSpawned60", this.nadve$spawned60);
        tag.putBoolean("NadveSpawned40", this.nadve$spawned40);
        tag.putBoolean("NadveSpawned20", this.nadve$spawned20);
        tag.putBoolean("NadveShieldTriggered", this.nadve$shieldTriggered);
        tag.putBoolean("NadveBurst75", this.nadve$burst75);
        tag.putBoolean("NadveBurst33", this.nadve$burst33);
    }

    /**
     * CompoundTag.getBoolean yields false for a missing key, so a wither saved without these keys
     * starts with every event pending. An active shield is lost on reload, because the timer
     * resets to -1 while the triggered flag stays true.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void nadve$loadThresholds(CompoundTag tag, CallbackInfo ci) {
        this.nadve$spawned80 = tag.getBoolean("NadveSpawned80");
        this.nadve$spawned60 = tag.getBoolean("NadveSpawned60");
        this.nadve$spawned40 = tag.getBoolean("NadveSpawned40");
        this.nadve$spawned20 = tag.getBoolean("NadveSpawned20");
        this.nadve$shieldTriggered = tag.getBoolean("NadveShieldTriggered");
        this.nadve$burst75 = tag.getBoolean("NadveBurst75");
        this.nadve$burst33 = tag.getBoolean("NadveBurst33");
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void nadve$onAiStep(CallbackInfo ci) {
        // Nothing more once the wither is dying.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel serverLevel) || this.isDeadOrDying()) return;

        // Health is read once, so every threshold below compares against the same value for this
        // tick.
        float hp = this.getHealth();
        float maxHp = this.getMaxHealth();

        if (this.nadve$spawnCooldown > 0) {
            this.nadve$spawnCooldown--;
        }

        // Waves wait for the grace period, so several can fire on one tick. A wither already at
        // 50% when spawnCooldown reaches 0 spawns the 80% and 60% waves together, six skeletons in
        // all.
        if (this.nadve$spawnCooldown <= 0 && hp <= maxHp * 0.8f && !this.nadve$spawned80) {
            nadve$spawnWitherSkeletons(serverLevel, 2);
            this.nadve$spawned80 = true;
        }

        if (this.nadve$spawnCooldown <= 0 && hp <= maxHp * 0.6f && !this.nadve$spawned60) {
            nadve$spawnWitherSkeletons(serverLevel, 4);
            this.nadve$spawned60 = true;
        }

        if (this.nadve$spawnCooldown <= 0 && hp <= maxHp * 0.4f && !this.nadve$spawned40) {
            nadve$spawnWitherSkeletons(serverLevel, 4);
            this.nadve$spawned40 = true;
        }

        if (this.nadve$spawnCooldown <= 0 && hp <= maxHp * 0.2f && !this.nadve$spawned20) {
            nadve$spawnWitherSkeletons(serverLevel, 6);
            this.nadve$spawned20 = true;
        }

        // With 512 max health the bursts fire at 384 HP and at about 169 HP.
        if (hp <= maxHp * 0.75f && !this.nadve$burst75) {
            nadve$skullBurst(serverLevel);
            this.nadve$burst75 = true;
        }
        if (hp <= maxHp * 0.33f && !this.nadve$burst33) {
            nadve$skullBurst(serverLevel);
            this.nadve$burst33 = true;
        }

        // The shield fires once, at half health, and lasts 100 ticks.
        if (hp <= maxHp * 0.5f && !this.nadve$shieldTriggered) {
            this.nadve$shieldTriggered = true;
            this.nadve$shieldTimer = 100;

            this.playSound(
                    SoundEvents.WITHER_HURT,
                    2.0f, 0.5f);
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    this.getX(), this.getY() + 2.0, this.getZ(),
                    5, 0.5, 0.5, 0.5, 0.0);
        }

        // The timer is decremented before the zero check, so the end branch runs exactly once, on
        // the 1-to-0 tick; afterwards the timer stays 0 and this block is skipped.
        if (this.nadve$shieldTimer > 0) {
            this.nadve$shieldTimer--;

            if (this.tickCount % 3 == 0) {
                // The angle advances 20 degrees per tick and is sampled every 3 ticks, giving
                // 60-degree steps; the two particles sit on opposite sides of a 2.5-block circle.
                double angle = this.tickCount * 20.0 * Math.PI / 180.0;
                double radius = 2.5;
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        this.getX() + Math.cos(angle) * radius, this.getY() + 1.5,
                        this.getZ() + Math.sin(angle) * radius,
                        2, 0.05, 0.05, 0.05, 0.01);
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        this.getX() - Math.cos(angle) * radius, this.getY() + 1.5,
                        this.getZ() - Math.sin(angle) * radius,
                        2, 0.05, 0.05, 0.05, 0.01);
            }

            if (this.nadve$shieldTimer == 0) {
                // This runs before the dash tick below on the same tick, so the next target is
                // picked after 10 dash ticks.
                this.nadve$dashCooldown = 10;
                this.playSound(
                        SoundEvents.WITHER_SHOOT,
                        2.0f, 1.2f);
            }
        }

        // Short-circuit evaluation means skullCooldown is not decremented during the grace period.
        // The first salvo comes 80 ticks after the grace ends, then every 60 ticks, or every 40
        // below 33% health.
        if (this.nadve$spawnCooldown <= 0 && --this.nadve$skullCooldown <= 0) {
            nadve$shootSkullSalvo(serverLevel);
            this.nadve$skullCooldown = hp < maxHp * 0.33f ? 40 : 60;
        }

        if (this.nadve$shieldTimer <= 0) {
            nadve$tickDash(serverLevel);
        }

        // Wither II for 80 ticks is reapplied every 40 ticks, so players within 20 blocks keep it
        // continuously. Unlike the targeting code, this loop does not filter out creative or
        // spectator players.
        if (this.tickCount % 40 == 0) {
            for (Player nearPlayer : serverLevel.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(20.0))) {
                nearPlayer.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1, false, false));
            }
        }
    }

    /**
     * Picks the nearest eligible player within 64 blocks of the bounding box. That player gets one
     * normal skull and one charged skull; when there are others, one random other player gets a
     * single normal skull.
     */
    @Unique
    private void nadve$shootSkullSalvo(ServerLevel serverLevel) {
        List<Player> nearPlayers = serverLevel.getEntitiesOfClass(Player.class,
                this.getBoundingBox().inflate(64.0));
        // Creative and spectating players are excluded from targeting.
        nearPlayers = nearPlayers.stream().filter(p -> !p.isCreative() && !p.isSpectator()).toList();
        if (nearPlayers.isEmpty()) return;

        Player primaryTarget = nearPlayers.stream()
                .min(Comparator.comparingDouble(a -> a.distanceToSqr(this)))
                .orElse(nearPlayers.getFirst());

        nadve$fireSkull(serverLevel, primaryTarget, false);
        nadve$fireSkull(serverLevel, primaryTarget, true);

        if (nearPlayers.size() > 1) {
            // The secondary target is drawn from the players other than the primary target.
            List<Player> otherPlayers = nearPlayers.stream().filter(p -> p != primaryTarget).toList();
            // otherPlayers holds at least one entry here, because the list had more than one
            // player and only the primary target was removed, so nextInt receives a positive
            // bound.
            Player secondaryTarget = otherPlayers.get(this.getRandom().nextInt(otherPlayers.size()));
            nadve$fireSkull(serverLevel, secondaryTarget, false);
        }

        // wither shoot sound
        this.level().levelEvent(null, 1024, this.blockPosition(), 0);
    }

    /**
     * Aims from the wither's mid-height to the target's mid-height. Gaussian noise is added to x
     * and z only, with standard deviation 0.5 for charged skulls and 1.5 for normal ones.
     */
    @Unique
    private void nadve$fireSkull(ServerLevel serverLevel, Player target, boolean charged) {
        double spread = charged ? 0.5 : 1.5;
        double dx = target.getX() - this.getX() + this.getRandom().nextGaussian() * spread;
        double dy = target.getY(0.5) - this.getY(0.5);
        double dz = target.getZ() - this.getZ() + this.getRandom().nextGaussian() * spread;

        WitherSkull skull = new WitherSkull(this.level(), (WitherBoss) (Object) this, new Vec3(dx, dy, dz));
        // setPos replaces the position given by the constructor and launches the skull half a
        // block above the wither's middle.
        skull.setPos(this.getX(), this.getY(0.5) + 0.5, this.getZ());
        skull.setDangerous(charged);
        serverLevel.addFreshEntity(skull);
    }

    /**
     * Fires 8 normal skulls at 45-degree steps, moving mostly level, then 4 charged skulls at
     * 90-degree steps, angled more steeply upward. For example, i = 2 in the first loop gives
     * angle pi/2 and direction (0, 0.1, 1.2).
     */
    @Unique
    private void nadve$skullBurst(ServerLevel serverLevel) {
        this.playSound(
                SoundEvents.WITHER_SHOOT,
                3.0f, 0.5f);
        serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                this.getX(), this.getY() + 2.0, this.getZ(),
                6, 1.0, 0.5, 1.0, 0.0);

        double ox = this.getX();
        double oy = this.getY(0.5);
        double oz = this.getZ();

        for (int i = 0; i < 8; i++) {
            double angle = i * (Math.PI / 4.0);
            WitherSkull skull = new WitherSkull(this.level(), (WitherBoss) (Object) this,
                    new Vec3(Math.cos(angle) * 1.2, 0.1, Math.sin(angle) * 1.2));
            skull.setPos(ox, oy + 0.5, oz);
            skull.setDangerous(false);
            serverLevel.addFreshEntity(skull);
        }

        for (int i = 0; i < 4; i++) {
            double angle = i * (Math.PI / 2.0);
            WitherSkull skull = new WitherSkull(this.level(), (WitherBoss) (Object) this,
                    new Vec3(Math.cos(angle) * 0.8, 0.6, Math.sin(angle) * 0.8));
            skull.setPos(ox, oy + 1.0, oz);
            skull.setDangerous(true);
            serverLevel.addFreshEntity(skull);
        }
    }

    /**
     * Three-state dash machine: count down the windup, strike when the windup reaches 0, otherwise
     * count down the cooldown and choose a target. A target chosen with windup 15 is struck on the
     * 16th call, and the sound plays on the second call, when the windup hits 13.
     */
    @Unique
    private void nadve$tickDash(ServerLevel serverLevel) {
        if (this.nadve$dashWindup > 0) {
            this.nadve$dashWindup--;

            if (this.tickCount % 2 == 0) {
                // The angle advances 24 degrees per tick and is sampled every other tick, giving
                // 48-degree steps on a 3-block circle 2 blocks up.
                double angle = this.tickCount * 24.0 * Math.PI / 180.0;
                double radius = 3.0;
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        this.getX() + Math.cos(angle) * radius, this.getY() + 2.0,
                        this.getZ() + Math.sin(angle) * radius,
                        3, 0.1, 0.1, 0.1, 0.02);
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        this.getX() - Math.cos(angle) * radius, this.getY() + 2.0,
                        this.getZ() - Math.sin(angle) * radius,
                        3, 0.1, 0.1, 0.1, 0.02);
            }

            if (this.nadve$dashWindup == 13) {
                this.playSound(
                        SoundEvents.WITHER_AMBIENT,
                        2.0f, 1.5f);
            }
            return;
        }

        if (this.nadve$dashWindup == 0) {
            this.nadve$dashWindup = -1;
            // getPlayerByUUID returns null for a player who is not in this level; the strike is
            // then skipped, but the cooldown below is still reset.
            ServerPlayer dashTarget = this.nadve$dashTarget != null
                    ? (ServerPlayer) serverLevel.getPlayerByUUID(this.nadve$dashTarget) : null;
            this.nadve$dashTarget = null;

            if (dashTarget != null && dashTarget.isAlive()) {
                double targetX = dashTarget.getX();
                double targetY = dashTarget.getY();
                double targetZ = dashTarget.getZ();
                // Teleports onto the target's position; knockDir below points on from where it stood.
                Vec3 dashFrom = this.position();
                this.moveTo(targetX, targetY, targetZ, this.getYRot(), this.getXRot());

                serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                        targetX, targetY + 2.0, targetZ,
                        4, 0.5, 0.3, 0.5, 0.0);
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                        targetX, targetY + 1.0, targetZ,
                        30, 1.5, 0.5, 1.5, 0.05);

                this.playSound(
                        SoundEvents.WITHER_HURT,
                        2.5f, 0.6f);
                this.playSound(
                        SoundEvents.GENERIC_EXPLODE.value(),
                        3.0f, 0.8f);

                dashTarget.hurt(this.damageSources().mobAttack(this), 16.0f);
                dashTarget.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 2, false, false));

                Vec3 knockDir = dashTarget.position().subtract(dashFrom).normalize();
                // A zero-length offset, with the wither already standing on the target, normalizes
                // to zero, so the push falls back to the +x direction.
                if (knockDir.lengthSqr() < 0.001) knockDir = new Vec3(1, 0, 0);
                // The horizontal push is 2.8 along knockDir plus up to plus or minus 0.15 of
                // random jitter; the vertical push is a fixed 1.2.
                dashTarget.setDeltaMovement(
                        knockDir.x * 2.8 + (this.getRandom().nextDouble() - 0.5) * 0.3,
                        1.2,
                        knockDir.z * 2.8 + (this.getRandom().nextDouble() - 0.5) * 0.3);
                dashTarget.hurtMarked = true;

                // The box is taken around the wither's new position, which is now the target's
                // spot, so bystanders within 6 blocks of the impact get Wither II for 120 ticks.
                for (Player nearPlayer : serverLevel.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(6.0))) {
                    if (nearPlayer != dashTarget) {
                        nearPlayer.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 1, false, false));
                    }
                }
            }

            // nextInt(80) yields 0 to 79, so the next dash comes after 200 to 279 ticks, or 120 to
            // 199 below 33% health.
            int baseCooldown = this.getHealth() < this.getMaxHealth() * 0.33f ? 120 : 200;
            this.nadve$dashCooldown = baseCooldown + this.getRandom().nextInt(80);
            return;
        }

        // With the pre-decrement, a cooldown of 300 chooses its target on the 300th call. When no
        // player qualifies, the cooldown keeps counting into negative values, and a player is
        // chosen as soon as one appears.
        if (--this.nadve$dashCooldown > 0) return;

        // players within 128 blocks
        List<ServerPlayer> nearPlayers = serverLevel.getPlayers(
                p -> p.distanceToSqr(this) < 16384.0);
        nearPlayers = nearPlayers.stream().filter(p -> !p.isCreative() && !p.isSpectator()).toList();
        if (nearPlayers.isEmpty()) return;

        // The dash target is a uniformly random eligible player, unlike the salvo, which aims at
        // the nearest one.
        this.nadve$dashTarget = nearPlayers.get(this.getRandom().nextInt(nearPlayers.size())).getUUID();
        this.nadve$dashWindup = 15;
    }

    /**
     * Each skeleton is persistent and holds a stone sword. It is placed at a random angle, 3 to 6
     * blocks away horizontally, and gets a smoke puff one block above where it stands.
     */
    @Unique
    private void nadve$spawnWitherSkeletons(ServerLevel serverLevel, int count) {
        this.playSound(
                SoundEvents.WITHER_SPAWN,
                2.0f, 1.0f);
        for (int i = 0; i < count; i++) {
            WitherSkeleton skeleton = new WitherSkeleton(EntityType.WITHER_SKELETON, serverLevel);
            skeleton.setPersistenceRequired();
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));

            double angle = this.getRandom().nextDouble() * Math.PI * 2.0;
            double dist = 3.0 + this.getRandom().nextDouble() * 3.0;
            double spawnX = this.getX() + Math.cos(angle) * dist;
            double spawnZ = this.getZ() + Math.sin(angle) * dist;
            // The returned Y is the top motion-blocking surface of the column holding the spawn
            // point.
            BlockPos spawnPos = serverLevel.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING,
                    BlockPos.containing(spawnX, this.getY(), spawnZ));
            // The x and z coordinates keep their unrounded values; only Y comes from the heightmap
            // block position.
            skeleton.moveTo(spawnX, spawnPos.getY(), spawnZ, this.getYRot(), 0.0f);
            serverLevel.addFreshEntity(skeleton);

            serverLevel.sendParticles(ParticleTypes.SMOKE,
                    spawnX, spawnPos.getY() + 1.0, spawnZ,
                    15, 0.3, 0.5, 0.3, 0.02);
        }
    }
}
