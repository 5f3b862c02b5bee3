/*
 * Makes the ender dragon a harder boss: 512 max health, immunity to all but void damage while end
 * crystals remain, a 50-point hit cap in its second half, and extra attacks run server-side at the
 * tail of aiStep. Each aiStep checks the one-shot health thresholds, rescans crystals into
 * nadve$hasCrystals for the hurt hook, fires fireball barrages and advances the dash state
 * machine. The HEAD and RETURN hurt hooks pass nearestCrystal through nadve$storedCrystal, and the
 * threshold flags are saved so each fires once per dragon.
 */
package cz.bribetro.nadve.mixin;

import cz.bribetro.nadve.entity.EndermanSentryEntity;
import cz.bribetro.nadve.init.other.NadveModEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin extends LivingEntity {

    @Shadow @Nullable public EndCrystal nearestCrystal;

    @Shadow @Nullable public abstract EndDragonFight getDragonFight();

    /**
     * Set once when health first reaches 256; guards against respawning crystals every tick. Saved
     * with the dragon, as are the sentry flags.
     */
    @Unique private boolean nadve$crystalsRespawned = false;
    /**
     * Ticks until the next fireball barrage; the first comes 200 ticks in, later ones 150 to 249
     * ticks apart.
     */
    @Unique private int nadve$fireballCooldown = 200;
    @Unique private int nadve$crystalCheckTimer = 0;
    /**
     * Starts true, so the dragon ignores non-void damage until the first scan; it is not saved,
     * since that scan recomputes it after a load.
     */
    @Unique private boolean nadve$hasCrystals = true;
    @Unique private EndCrystal nadve$storedCrystal = null;
    /**
     * Set once health first reaches 338 and the first sentry batch is out; the next flag does the
     * same at 169.
     */
    @Unique private boolean nadve$spawnedSentry66 = false;
    @Unique private boolean nadve$spawnedSentry33 = false;
    @Unique private int nadve$dashCooldown = 1200; // ~60s before first dash
    /**
     * 0 is the impact state: the next nadve$tickDash call lands the hit and resets this to -1.
     */
    @Unique private int nadve$dashWindup = -1; // -1 = no dash, >0 = charging
    /**
     * Resolved to a player only at impact, so a target who has left the level by then takes no
     * hit.
     */
    @Unique private UUID nadve$dashTarget = null;
    @Unique private UUID nadve$lastDashTarget = null;
    /**
     * Both ends are snapshots taken when the windup starts.
     */
    @Unique private Vec3 nadve$flyFromPos = null;
    @Unique private Vec3 nadve$flyToPos = null;

    protected EnderDragonMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Set max health to 512 HP.
     */
    @Inject(method = "createAttributes", at = @At("RETURN"))
    private static void nadve$createAttributes(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
        // The health thresholds below are fractions of this 512: 338 is about 66%, 256 is half,
        // 169 about 33%.
        cir.getReturnValue().add(Attributes.MAX_HEALTH, 512.0D);
    }

    /**
     * Dragon takes no damage except void damage while crystals are alive.
     * Explosions are always blocked. For other hits, nearestCrystal is
     * cleared while the hit is processed and restored afterwards.
     */
    @Inject(method = "hurt(Lnet/minecraft/world/entity/boss/EnderDragonPart;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true)
    private void nadve$onHurt(EnderDragonPart part, DamageSource source,
                                 float dmgAmount, CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue(false) cancels vanilla hurt before it runs, so while crystals remain only
        // void damage gets through.
        if (this.nadve$hasCrystals && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            cir.setReturnValue(false);
            return;
        }
        // After crystals: block explosions
        if (source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.PLAYER_EXPLOSION)) {
            cir.setReturnValue(false);
            return;
        }
        // Temporarily detach the nearest crystal; restored in nadve$postHurt
        this.nadve$storedCrystal = this.nearestCrystal;
        this.nearestCrystal = null;
    }

    @Inject(method = "hurt(Lnet/minecraft/world/entity/boss/EnderDragonPart;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("RETURN"))
    private void nadve$postHurt(EnderDragonPart part, DamageSource source,
                                 float dmgAmount, CallbackInfoReturnable<Boolean> cir) {
        if (this.nadve$storedCrystal != null) {
            this.nearestCrystal = this.nadve$storedCrystal;
            this.nadve$storedCrystal = null;
        }
    }

    /**
     * Cap single-hit damage to 50 HP once health is at or below 256 HP (half).
     */
    @ModifyVariable(method = "hurt(Lnet/minecraft/world/entity/boss/EnderDragonPart;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), argsOnly = true)
    private float nadve$capDamage(float dmgAmount, EnderDragonPart part, DamageSource source) {
        // Health is read before this hit lands, so the hit that crosses 256 is not capped: at 300
        // HP a 100-point hit leaves 200, while at 250 HP an 80-point hit becomes 50.
        if (this.getHealth() <= 256.0f && dmgAmount > 50.0f) {
            return 50.0f;
        }
        return dmgAmount;
    }

    /**
     * The one-shot threshold flags are saved with the dragon, so a reload does not fire them again.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void nadve$saveThresholds(CompoundTag tag, CallbackInfo ci) {
        // Only these three flags are written; cooldowns, dash state and nadve$hasCrystals restart
        // from their field defaults after a load.
        tag.putBoolean("NadveCrystalsRespawned", this.nadve$crystalsRespawned);
        tag.putBoolean("NadveSpawnedSentry66", this.nadve$spawnedSentry66);
        tag.putBoolean("NadveSpawnedSentry33", this.nadve$spawnedSentry33);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void nadve$loadThresholds(CompoundTag tag, CallbackInfo ci) {
        // getBoolean yields false for a missing key, so a dragon saved without these entries acts
        // as if no threshold has fired.
        this.nadve$crystalsRespawned = tag.getBoolean("NadveCrystalsRespawned");
        this.nadve$spawnedSentry66 = tag.getBoolean("NadveSpawnedSentry66");
        this.nadve$spawnedSentry33 = tag.getBoolean("NadveSpawnedSentry33");
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void nadve$onAiStep(CallbackInfo ci) {
        // All boss logic runs server-side only, and stops once the dragon is dying; the pattern
        // also binds serverLevel.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel serverLevel) || this.isDeadOrDying()) return;
        // Each check fires at most once, but one hit can cross several: above 256 no cap applies,
        // so a drop from 400 to 160 spawns both sentry batches and respawns the crystals in the
        // same tick.
        float hp = this.getHealth();
        if (hp <= 338.0f && !this.nadve$spawnedSentry66) {
            nadve$spawnSentries(serverLevel);
            this.nadve$spawnedSentry66 = true;
        }
        if (hp <= 169.0f && !this.nadve$spawnedSentry33) {
            nadve$spawnSentries(serverLevel);
            this.nadve$spawnedSentry33 = true;
        }
        if (hp <= 256.0f && !this.nadve$crystalsRespawned) {
            nadve$respawnCrystals(serverLevel);
            this.nadve$crystalsRespawned = true;
            // Set at once so immunity starts immediately; if nadve$respawnCrystals added nothing,
            // the next scan, at most 40 ticks later, clears it again.
            this.nadve$hasCrystals = true;
            this.setGlowingTag(true);
        }

        // The timer starts at 0, so the first server tick scans at once. Any EndCrystal within 150
        // blocks of the dragon's box counts, not only those on the spikes, and glowing is kept
        // equal to the result.
        if (--this.nadve$crystalCheckTimer <= 0) {
            List<EndCrystal> nearby = serverLevel.getEntitiesOfClass(
                    EndCrystal.class, this.getBoundingBox().inflate(150.0D));
            this.nadve$hasCrystals = !nearby.isEmpty();
            this.setGlowingTag(this.nadve$hasCrystals);
            this.nadve$crystalCheckTimer = 40;
        }

        if (--this.nadve$fireballCooldown <= 0) {
            nadve$shootFireballBarrage();
            this.nadve$fireballCooldown = 150 + this.getRandom().nextInt(100);
        }

        nadve$tickDash(serverLevel);
    }

    /**
     * A three-state machine on nadve$dashWindup: above 0 the dragon charges and flies an arc, 0
     * lands the hit and sets the cooldown, and -1 counts the cooldown down, then picks a target
     * and sets the windup to 20.
     */
    @Unique
    private void nadve$tickDash(ServerLevel serverLevel) {
        // Currently winding up - wait for charge time
        if (this.nadve$dashWindup > 0) {
            // Reaching 0 here does not strike yet; the return below defers the impact to the next
            // call.
            this.nadve$dashWindup--;

            // Circling particles during the windup
            if (this.tickCount % 2 == 0 && this.nadve$flyToPos != null) {
                // 18 degrees per tick, drawn every second tick, steps the angle 36 degrees at a
                // time, so the pair of trails circles once every 20 ticks; the second call uses
                // the opposite point.
                double angle = this.tickCount * 18.0 * Math.PI / 180.0;
                double radius = 4.0;
                double sx = this.getX() + Math.cos(angle) * radius;
                double sz = this.getZ() + Math.sin(angle) * radius;
                serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH, sx, this.getY() + 1.5, sz, 4, 0.15, 0.15, 0.15, 0.03);
                serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH, this.getX() - Math.cos(angle) * radius, this.getY() + 1.5, this.getZ() - Math.sin(angle) * radius, 4, 0.15, 0.15, 0.15, 0.03);
            }
            // Growl warning early in the windup
            if (this.nadve$dashWindup == 18) {
                this.playSound(SoundEvents.ENDER_DRAGON_GROWL, 5.0F, 0.8F + this.getRandom().nextFloat() * 0.3F);
            }
            // Smooth parabolic flight toward target
            if (this.nadve$flyFromPos != null && this.nadve$flyToPos != null && this.nadve$dashWindup >= 2) {
                // Progress from start (20) to near end (2), leaving the last ticks for impact
                int totalTicks = 20;
                // Windup 19 gives t = 1/18, windup 11 gives t = 0.5 with the full 4-block bump
                // from sin(π/2), and windup 2 gives t = 1, exactly at nadve$flyToPos; at windup 1
                // the dragon stays put.
                int elapsed = totalTicks - this.nadve$dashWindup;
                double t = Math.min(1.0, (double) elapsed / (totalTicks - 2));
                // Arc: rise up midway then descend to target
                double arcY = this.nadve$flyFromPos.y + (this.nadve$flyToPos.y - this.nadve$flyFromPos.y) * t
                        + Math.sin(t * Math.PI) * 4.0; // 4 block arc bump
                double lerpX = this.nadve$flyFromPos.x + (this.nadve$flyToPos.x - this.nadve$flyFromPos.x) * t;
                double lerpZ = this.nadve$flyFromPos.z + (this.nadve$flyToPos.z - this.nadve$flyFromPos.z) * t;
                this.moveTo(lerpX, arcY, lerpZ, this.getYRot(), this.getXRot());
            }
            return;
        }

        // Windup just finished - execute the dash impact
        if (this.nadve$dashWindup == 0) {
            this.nadve$dashWindup = -1;

            // State is cleared before the target is checked, so a dash whose target has left or
            // died still resets and gets a cooldown.
            ServerPlayer target = nadve$dashTarget != null
                    ? (ServerPlayer) serverLevel.getPlayerByUUID(nadve$dashTarget)
                    : null;
            this.nadve$dashTarget = null;
            Vec3 dashStart = this.nadve$flyFromPos;
            this.nadve$flyFromPos = null;
            this.nadve$flyToPos = null;

            if (target != null && target.isAlive()) {
                double tx = target.getX();
                double ty = target.getY();
                double tz = target.getZ();

                // Move dragon slightly below player
                this.moveTo(tx, ty - 1.0, tz, this.getYRot(), this.getXRot());

                // Impact effects
                serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, tx, ty + 1.5, tz, 3, 0.4, 0.3, 0.4, 0.0);
                serverLevel.sendParticles(ParticleTypes.DRAGON_BREATH, tx, ty + 1.0, tz, 50, 2.0, 0.6, 2.0, 0.10);
                this.playSound(SoundEvents.GENERIC_EXPLODE.value(), 4.0F, 0.5F);
                this.playSound(SoundEvents.ENDER_DRAGON_FLAP, 3.0F, 0.7F);

                // Damage + knockback
                target.hurt(damageSources().mobAttack(this), 20.0f);
                // diff points from the dash's start through the target; +X if the two coincide.
                Vec3 diff = target.position().subtract(dashStart).normalize();
                if (diff.lengthSqr() < 0.001) diff = new Vec3(1, 0, 0);
                // The direction runs from the saved dash start because the dragon now sits almost
                // on the target; only its horizontal part is used, scaled to 3.5 with up to ±0.2
                // random jitter per axis, plus a fixed 1.5 upward.
                target.setDeltaMovement(diff.x * 3.5 + (this.getRandom().nextDouble() - 0.5) * 0.4, 1.5, diff.z * 3.5 + (this.getRandom().nextDouble() - 0.5) * 0.4);
                // Marks the velocity change so the server sends it to the player's client.
                target.hurtMarked = true;
            }

            // Set cooldown after dash completes, shorter below 170 HP
            int baseCooldown = this.getHealth() < 170.0f ? 450 : 660;
            this.nadve$dashCooldown = baseCooldown + this.getRandom().nextInt(240);
            return;
        }

        // Cooldown countdown
        if (--this.nadve$dashCooldown > 0) return;

        // Find players nearby
        List<ServerPlayer> nearby = serverLevel.getPlayers(
                p -> p.distanceToSqr(this) < 200.0 * 200.0);
        // Filter out creative and spectators
        nearby = nearby.stream().filter(p -> !p.isCreative() && !p.isSpectator()).toList();
        // Players within 200 blocks; creative and spectating players are never dash targets.
        if (nearby.isEmpty()) return;

        // If only 1 player, target them; otherwise pick someone else than last time
        ServerPlayer target;
        // With two or more players the previous target is skipped: if A was hit last, B is taken
        // from [A, B]; otherwise a candidate is picked at random.
        if (nearby.size() == 1) {
            target = nearby.getFirst();
        } else {
            List<ServerPlayer> candidates = nearby.stream()
                    .filter(p -> !p.getUUID().equals(this.nadve$lastDashTarget))
                    .toList();
            if (candidates.isEmpty()) {
                target = nearby.get(this.getRandom().nextInt(nearby.size()));
            } else {
                target = candidates.get(this.getRandom().nextInt(candidates.size()));
            }
        }

        // Store target and start windup
        this.nadve$dashTarget = target.getUUID();
        this.nadve$lastDashTarget = target.getUUID();
        // The target may move during the 20-tick windup; the arc still ends at this old spot,
        // while the impact moves to where the target then stands.
        this.nadve$flyFromPos = this.position();
        this.nadve$flyToPos = target.position();
        this.nadve$dashWindup = 20; // 1 second windup
    }

    @Unique
    private void nadve$spawnSentries(ServerLevel serverLevel) {
        // Three or more players within 128 blocks of the dragon's box get two sentries, otherwise
        // one.
        List<Player> players = serverLevel.getEntitiesOfClass(Player.class,
                this.getBoundingBox().inflate(128.0D));
        int count = players.size() >= 3 ? 2 : 1;

        // Spawn at center of the end island
        BlockPos spawnPos = serverLevel.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING, BlockPos.ZERO);

        for (int i = 0; i < count; i++) {
            EndermanSentryEntity sentry = NadveModEntities.ENDERMAN_SENTRY.get().create(serverLevel);
            if (sentry != null) {
                // Two sentries stand 1.4 blocks apart at x = -0.2 and 1.2; a single one stands at
                // the block centre, 0.5.
                double xOffset = count > 1 ? (i == 0 ? -0.7 : 0.7) : 0;
                sentry.setPersistenceRequired();
                // Only the Y of the heightmap lookup is used; X and Z are set here around block
                // (0, 0).
                sentry.moveTo(
                        0.5 + xOffset,
                        spawnPos.getY(),
                        0.5,
                        0.0f, 0.0f
                );
                serverLevel.addFreshEntity(sentry);
            }
        }
    }

    @Unique
    private void nadve$respawnCrystals(ServerLevel serverLevel) {
        // Without a dragon fight nothing is respawned, but the caller still marks the crystals as
        // respawned.
        var dragonFight = this.getDragonFight();
        if (dragonFight == null) return;
        dragonFight.resetSpikeCrystals();
        for (SpikeFeature.EndSpike spike : SpikeFeature.getSpikesForLevel(serverLevel)) {
            // One crystal per spike, centred on its column one block above the spike's height,
            // with its base turned off.
            EndCrystal crystal = new EndCrystal(serverLevel,
                spike.getCenterX() + 0.5D,
                spike.getHeight() + 1,
                spike.getCenterZ() + 0.5D);
            crystal.setShowBottom(false);
            serverLevel.addFreshEntity(crystal);
        }
    }

    @Unique
    private void nadve$shootFireballBarrage() {
        // Picks the nearest player meeting combat targeting conditions; with none, or a creative
        // one, no barrage fires, though the caller still resets the cooldown.
        Player target = this.level().getNearestPlayer(TargetingConditions.forCombat(), this, this.getX(), this.getY(), this.getZ());
        if (target == null || target.isCreative()) return;

        int fireballCount = 3 + this.getRandom().nextInt(3); // 3-5 fireballs
        for (int i = 0; i < fireballCount; i++) {
            // Each fireball aims at the target with Gaussian spread of standard deviation 3 blocks
            // on X and Z; the vertical aim, between the two mid-heights, has none.
            double dx = target.getX() - this.getX() + this.getRandom().nextGaussian() * 3.0;
            double dy = target.getY(0.5D) - this.getY(0.5D);
            double dz = target.getZ() - this.getZ() + this.getRandom().nextGaussian() * 3.0;

            DragonFireball fireball = new DragonFireball(this.level(), this, new Vec3(dx, dy, dz));
            fireball.moveTo(
                    this.getX() + (this.getRandom().nextDouble() - 0.5D) * 3.0D,
                    this.getY(0.5D) - 1.0D,
                    this.getZ() + (this.getRandom().nextDouble() - 0.5D) * 3.0D,
                    0.0F, 0.0F);
            this.level().addFreshEntity(fireball);
        }

        // Dragon fireball launch sound
        this.level().levelEvent(null, 1017, this.blockPosition(), 0);
    }

}
