/*
 * Changes every new evoker: it gets 48 max health and 0.35 movement speed, and a goal with
 * priority 1 makes it flee from players who come within 4 blocks.
 */
package cz.bribetro.nadve.mixin;

import java.util.Objects;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Evoker.class)
public abstract class EvokerMixin extends SpellcasterIllager {

    protected EvokerMixin(EntityType<? extends SpellcasterIllager> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void nadve$init(EntityType<? extends Evoker> entityType, Level level, CallbackInfo ci) {
        Objects.requireNonNull(this.getAttribute(Attributes.MAX_HEALTH)).setBaseValue(48.0);
        // The constructor has already filled health to the old maximum, so it is set again here to
        // start the evoker at the new maximum.
        this.setHealth(48.0f);

        Objects.requireNonNull(this.getAttribute(Attributes.MOVEMENT_SPEED)).setBaseValue(0.35);
    }

    @Inject(method = "registerGoals", at = @At("TAIL"))
    private void nadve$registerGoals(CallbackInfo ci) {
        // The arguments are a 4-block trigger distance, a walking speed modifier of 1.0 and a
        // sprinting speed modifier of 1.2 when the player is close.
        this.goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Player.class, 4.0f, 1.0, 1.2));
    }
}
