/*
 * Changes the wither boss through injections into its own methods. It gains armor and takes no
 * explosion damage. Once per wither, one hit is held so that health stops at exactly half. Each
 * ranged skull attack fires three skulls. On server ticks it sets off a blast and spawns wither
 * skeletons as health drops through each quarter, and it withers nearby players. It explodes when
 * it dies. The phase and the used cap are kept in the save tag so they persist between reloads.
 */
package cz.bribetro.nadve.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WitherBoss.class)
public abstract class WitherMixin extends LivingEntity {

    /**
     * Goes from 0 to 3 and only ever increases, so each phase spawn happens at most once; saved
     * with the wither.
     */
    @Unique private int nadve$phase = 0;
    /**
     * Never reset, and saved with the wither, so the half-health cap applies to a single hit only
     * once per wither.
     */
    @Unique private boolean nadve$halfHpCapUsed = false;

    /**
     * Remaining ticks of the spawn charge-up; phase checks wait until this reaches zero.
     */
    @Shadow public abstract int getInvulnerableTicks();

    protected WitherMixin(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Inject(method = "createAttributes", at = @At("RETURN"))
    private static void nadve$createAttributes(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
        // Adds to the builder the vanilla method returns, so every wither gets 10 extra armor
        // points.
        cir.getReturnValue().add(Attributes.ARMOR, 10);
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void nadve$immuneToExplosions(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value cancels vanilla hurt, so any explosion-tagged damage deals
        // nothing and the method reports no hit. This includes the blasts this class sets off at
        // the wither's own position.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) cir.setReturnValue(false);
    }

    // Once per wither, a single hit cannot take health from above half to below half.
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private float nadve$capDamageAt50Percent(float dmgAmount, DamageSource source) {
        if (nadve$halfHpCapUsed) return dmgAmount;
        // Kill commands, falling into the void and other damage that bypasses invulnerability are
        // never capped, so these can still finish the wither.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL)) return dmgAmount;

        float currentHp = this.getHealth();
        float halfHp = this.getMaxHealth() * 0.5f;

        // Worked case: max 300, health 200, half 150, hit 80 gives 120, which is below 150, so the
        // hit becomes 50. A wither sitting at exactly 150 is not capped, because health must be
        // strictly above half.
        if (currentHp > halfHp && (currentHp - dmgAmount < halfHp)) {
            this.nadve$halfHpCapUsed = true;
            return currentHp - halfHp;
        }
        return dmgAmount;
    }

    @WrapOperation(method = "performRangedAttack(IDDDZ)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean nadve$tripleSkull(Level level, Entity entity, Operation<Boolean> original) {
        // The vanilla skull is added first and its result is returned unchanged, so the extra
        // skulls do not affect what the caller sees.
        boolean result = original.call(level, entity);
        if (entity instanceof WitherSkull skull) {
            Vec3 dir = skull.getDeltaMovement().normalize();
            // Two extra skulls, rotated to either side of the original direction
            for (float angle : new float[]{-0.175F, 0.175F}) {
                // Each extra skull is owned by the wither and takes the direction turned by 0.175
                // radians, about 10 degrees, to either side.
                WitherSkull extra = new WitherSkull(level, (WitherBoss)(Object)this, dir.yRot(angle));
                // Keeps the extra skulls the same dangerous or plain kind as the original.
                extra.setDangerous(skull.isDangerous());
                // Moves each extra skull to the original's spawn point, so all three leave from
                // the same place.
                extra.setPos(skull.getX(), skull.getY(), skull.getZ());
                level.addFreshEntity(extra);
            }
        }
        return result;
    }

    /**
     * The phase and the used cap are saved with the wither, so a reload does not spawn a phase or
     * grant the cap again.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void nadve$savePhase(CompoundTag tag, CallbackInfo ci) {
        tag.putInt("NadvePhase", this.nadve$phase);
        tag.putBoolean("NadveHalfHpCapUsed", this.nadve$halfHpCapUsed);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void nadve$loadPhase(CompoundTag tag, CallbackInfo ci) {
        // Tags without these keys read as 0 and false, so a wither saved without them starts at
        // phase 0 with the cap unused.
        this.nadve$phase = tag.getInt("NadvePhase");
        this.nadve$halfHpCapUsed = tag.getBoolean("NadveHalfHpCapUsed");
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void nadve$onAiStep(CallbackInfo ci) {
        // Nothing more once the wither is dying.
        if (this.level().isClientSide || !(this.level() instanceof ServerLevel serverLevel) || this.isDeadOrDying()) return;
        if (this.getInvulnerableTicks() > 0) return;

        float hp = this.getHealth();
        float maxHp = this.getMaxHealth();

        // Only one branch can run per tick. With max 300 the thresholds are 225, 150 and 75. A
        // drop straight to 60 therefore triggers phase 1 this tick, phase 2 the next tick and
        // phase 3 the tick after, spawning 3, 4 and 5 skeletons.
        if (nadve$phase == 0 && hp <= maxHp * 0.75f) {
            this.nadve$phase = 1;
            nadve$spawnPhase(serverLevel, 3);
        } else if (nadve$phase == 1 && hp <= maxHp * 0.50f) {
            this.nadve$phase = 2;
            nadve$spawnPhase(serverLevel, 4);
        } else if (nadve$phase == 2 && hp <= maxHp * 0.25f) {
            this.nadve$phase = 3;
            nadve$spawnPhase(serverLevel, 5);
        }

        if (this.tickCount % 40 == 0) {
            List<Player> players = serverLevel.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(3.5));
            for (Player player : players) {
                if (!player.isCreative() && !player.isSpectator()) {
                    player.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 0));
                }
            }
        }
    }

    @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"))
    private void nadve$onDeath(ServerLevel serverLevel, DamageSource damageSource, boolean hitByPlayer, CallbackInfo ci) {
        // A power-3 blast at the death spot before the loot drops; the MOB interaction follows the
        // mob griefing rule for block damage.
        serverLevel.explode(this, this.getX(), this.getY(), this.getZ(), 3.0F, Level.ExplosionInteraction.MOB);
    }

    @Unique
    private void nadve$spawnPhase(ServerLevel serverLevel, int skeletonCount) {
        serverLevel.explode(this, this.getX(), this.getY(), this.getZ(), 3.0F, Level.ExplosionInteraction.MOB);

        this.playSound(SoundEvents.WITHER_SPAWN, 2.0F, 1.0F);

        for (int i = 0; i < skeletonCount; i++) {
            WitherSkeleton skeleton = new WitherSkeleton(EntityType.WITHER_SKELETON, serverLevel);
            // Keeps the phase skeletons from despawning when players move away.
            skeleton.setPersistenceRequired();
            skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
            // Skeletons are built directly and never go through finalizeSpawn, so the bow roll in
            // the skeleton injection does not apply to them. All of them appear at the wither's
            // exact position and facing.
            skeleton.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
            serverLevel.addFreshEntity(skeleton);
        }

        // Twenty smoke particles spread about half a block around a point one block above the
        // wither.
        serverLevel.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.0, this.getZ(), 20, 0.5, 0.5, 0.5, 0.05);
    }
}
