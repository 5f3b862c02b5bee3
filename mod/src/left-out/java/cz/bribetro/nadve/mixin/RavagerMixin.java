/*
 * Adjusts Ravager behaviour through three hooks. At construction, it scales the base values of two
 * attributes. At the end of aiStep, while the level's f_46443_ flag is false, it gives
 * regeneration-style effects to a living passenger. It overrides m_6469_ to halve incoming damage
 * from certain sources before passing the amount to the parent method.
 */
package cz.bribetro.nadve.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Ravager.class)
public abstract class RavagerMixin extends LivingEntity {

    protected RavagerMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Runs once per constructed entity, so each multiplier is applied only once. A base reach of
     * 2.0 becomes 3.0.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(EntityType<? extends Ravager> type, Level level, CallbackInfo ci) {
        AttributeInstance reach = this.m_21051_((Attribute) ForgeMod.ENTITY_REACH.get());
        // An attribute missing from this entity returns null, and then no scaling happens.
        if (reach != null) {
            reach.m_22100_(reach.m_22115_() * 1.5);
        }

        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // This reads the current base through m_22115_ and writes it back scaled by 1.2.
            speed.m_22100_(speed.m_22115_() * 1.2);
        }
    }

    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onAiStep(CallbackInfo ci) {
        if (!this.m_9236_().f_46443_) {
            Entity passenger = this.m_146895_();
            // Passengers that are not LivingEntity instances receive no effects.
            if (passenger instanceof LivingEntity rider) {
                // Refreshed every 20 ticks, so the effects never lapse between refreshes. The
                // level-one regeneration lasts 60 ticks, so its countdown passes 50, where it
                // heals.
                if (rider.f_19797_ % 20 == 0) {
                    rider.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false));
                    rider.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 1, false, false));
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The arrow check uses m_7640_, while the sword check uses the held item of the m_7639_
        // entity. Damage is halved only once even if both checks match, so 8.0 becomes 4.0.
        if (source.m_7640_() instanceof AbstractArrow ||
            (source.m_7639_() instanceof LivingEntity attacker && attacker.m_21205_().m_41720_() instanceof SwordItem)) {
            amount *= 0.5f;
        }
        return super.m_6469_(source, amount);
    }
}
