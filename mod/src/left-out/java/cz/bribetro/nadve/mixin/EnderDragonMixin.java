/*
 * Makes the dragon immune to most damage while any end crystal is within 150 blocks. It heals the
 * dragon back to half health once per dragon and puts a crystal on every spike. It also fires
 * fireballs at the nearest player on a timer. The 40-tick scan in nadve$onAiStep and the
 * half-health branch of setHealth both write nadve$hasCrystals, and nadve$onHurt reads it. For
 * hurt, the HEAD injection stores nadve$storedCrystal and the RETURN injection restores it, so
 * they must run as a pair within a single call.
 */
package cz.bribetro.nadve.mixin;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin extends LivingEntity {

    @Shadow
    @Nullable
    public abstract EndDragonFight getDragonFight();

    @Shadow
    public abstract EnderDragonPhaseManager getPhaseManager();

    @Shadow @Nullable
    public EndCrystal nearestCrystal;

    @Shadow @Final
    public EnderDragonPart head;

    @Shadow
    public int dragonDeathTime;

    /**
     * Becomes true the first time health drops to half, and is saved and loaded with the dragon,
     * so the half-health rescue happens at most once per dragon.
     */
    @Unique
    private boolean nadve$crystalsRespawned = false;

    /**
     * Starts true, so a new dragon is immune until the first 40-tick scan in nadve$onAiStep finds
     * no crystals.
     */
    @Unique
    private boolean nadve$hasCrystals = true;

    protected EnderDragonMixin(EntityType<? extends LivingEntity> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    /**
     * Runs after vanilla has built the attribute set and puts these values on the same builder,
     * giving the dragon 300 max health and 10 armor.
     */
    @Inject(method = "createAttributes", at = @At("RETURN"))
    private static void nadve$createAttributes(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
        var builder = cir.getReturnValue();
        builder.add(Attributes.MAX_HEALTH, 300.0);
        builder.add(Attributes.ARMOR, 10.0);
    }

    /**
     * The once-per-dragon respawn flag is saved with the dragon, so a reload does not heal it back
     * to half health and respawn the crystals again.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void nadve$saveCrystalsRespawned(CompoundTag tag, CallbackInfo ci) {
        tag.putBoolean("NadveCrystalsRespawned", this.nadve$crystalsRespawned);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void nadve$loadCrystalsRespawned(CompoundTag tag, CallbackInfo ci) {
        // A tag without this key reads as false, so such a dragon can still trigger the rescue
        // once.
        this.nadve$crystalsRespawned = tag.getBoolean("NadveCrystalsRespawned");
    }

    // While crystals remain (or for explosions) the dragon takes no damage; otherwise the
    // nearest crystal is hidden for the duration of the call and restored in nadve$postHurt.
    @Inject(method = "hurt(Lnet/minecraft/world/entity/boss/EnderDragonPart;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true)
    private void nadve$onHurt(EnderDragonPart port, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Void, kill and invulnerability-bypassing damage skip both branches, so it reaches
        // vanilla handling with nearestCrystal left as it is.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypes.GENERIC_KILL)) {
            return;
        }

        if (nadve$hasCrystals || source.is(DamageTypeTags.IS_EXPLOSION)) {
            // Setting the return value cancels the vanilla method, so no damage is applied at all.
            cir.setReturnValue(false);
        }
        else {
            nadve$storedCrystal = this.nearestCrystal;
            this.nearestCrystal = null;
        }
    }

    /**
     * Holds a value only between the HEAD and RETURN injections of one hurt call; it is null at
     * all other times.
     */
    @Unique private EndCrystal nadve$storedCrystal = null;

    @Inject(method = "hurt(Lnet/minecraft/world/entity/boss/EnderDragonPart;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("RETURN"))
    private void nadve$postHurt(EnderDragonPart port, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // If nearestCrystal was already null when hurt began, nothing was stored and nothing is
        // put back.
        if (nadve$storedCrystal != null) {
            this.nearestCrystal = nadve$storedCrystal;
            nadve$storedCrystal = null;
        }
    }

    @Override
    public void setHealth(float health) {
        // The rescue needs four things: it has not happened yet, the code is running on the
        // server, the dragon has ticked at least once, and the value is above -100000 (lower
        // values pass straight through).
        if (!this.nadve$crystalsRespawned && this.level() instanceof ServerLevel serverLevel && this.tickCount > 0 && health > -100000.0F) {

            // Worked example: with max health 300, halfHealth is 150, so setHealth(120) sets the
            // health to 150 and respawns the crystals. A later setHealth(120) is applied as given.
            float halfHealth = this.getMaxHealth() * 0.5F;

            if (health <= halfHealth) {
                super.setHealth(halfHealth);

                this.nadve$crystalsRespawned = true;
                // Marks the dragon as having crystals right away, so it is immune before the next
                // 40-tick scan confirms the new crystals.
                this.nadve$hasCrystals = true;
                this.setGlowingTag(true);

                nadve$respawnCrystals(serverLevel);

                return;
            }
        }

        super.setHealth(health);
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void nadve$onAiStep(CallbackInfo ci) {
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel serverLevel))
            return;

        // Stops the crystal scans and fireballs once the death animation has started.
        if (this.dragonDeathTime > 0)
            return;

        // Every 40 ticks, searches a box around the dragon that is 150 blocks larger on each side,
        // and uses the glowing outline to show whether the dragon is currently shielded.
        if (this.tickCount % 40 == 0) {
            nadve$hasCrystals = !serverLevel.getEntitiesOfClass(EndCrystal.class,
                    this.getBoundingBox().inflate(150.0)).isEmpty();
            this.setGlowingTag(nadve$hasCrystals);
        }

        if (this.tickCount % 150 == 0) {
            DragonPhaseInstance phase = this.getPhaseManager().getCurrentPhase();
            // No fireballs while the dragon is sitting, landing or approaching the landing spot.
            if (!phase.isSitting() && phase.getPhase() != EnderDragonPhase.LANDING && phase.getPhase() != EnderDragonPhase.LANDING_APPROACH) {
                // Passing true limits the search to targetable players within 150 blocks.
                Player target = serverLevel.getNearestPlayer(this.getX(), this.getY(), this.getZ(), 150.0, true);
                if (target != null) {
                    nadve$shootFireball(serverLevel, target);
                }
            }
        }
    }

    @Unique
    private void nadve$shootFireball(ServerLevel serverLevel, Player target) {
        double headX = this.head.getX();
        double headY = this.head.getY(0.5);
        double headZ = this.head.getZ();

        // A unit vector from the middle of the head to the middle of the target, used both for the
        // fireball's constructor and for its velocity.
        Vec3 direction = new Vec3(target.getX() - headX, target.getY(0.5) - headY, target.getZ() - headZ).normalize();

        if (!this.isSilent())
            serverLevel.levelEvent(null, 1017, this.blockPosition(), 0);

        DragonFireball fireball = new DragonFireball(serverLevel, this, direction);
        fireball.moveTo(headX, headY, headZ, 0.0F, 0.0F);

        // Sets the speed to 0.75 blocks per tick along the aim direction.
        Vec3 motion = direction.scale(0.75);
        fireball.setDeltaMovement(motion);

        serverLevel.addFreshEntity(fireball);
    }

    @Unique
    private void nadve$respawnCrystals(ServerLevel serverLevel) {
        EndDragonFight fight = this.getDragonFight();
        // Without a dragon fight, nothing respawns, but setHealth has still clamped health and set
        // both flags.
        if (fight == null)
            return;

        fight.resetSpikeCrystals();

        List<SpikeFeature.EndSpike> spikes = SpikeFeature.getSpikesForLevel(serverLevel);
        for (SpikeFeature.EndSpike spike : spikes) {
            // Places one crystal per spike, centred on the spike's column and one block above its
            // top.
            EndCrystal crystal = new EndCrystal(serverLevel, spike.getCenterX() + 0.5, spike.getHeight() + 1, spike.getCenterZ() + 0.5);

            crystal.setShowBottom(false);
            serverLevel.addFreshEntity(crystal);
        }
    }
}
