/*
 * Runs at the end of every hurting projectile's tick on the server, counting ticks only for wither
 * skulls and discarding each skull when its own counter reaches 200.
 */
package cz.bribetro.nadve.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.WitherSkull;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives both regular and dangerous wither skulls a lifespan of 200 ticks,
 * after which they are discarded.
 */
@Mixin(AbstractHurtingProjectile.class)
public abstract class WitherSkullMixin {

	/**
	 * Lives on each projectile instance and starts at zero when the instance is created.
	 */
	@Unique private int nadve$lifeTicks = 0;

	@Inject(method = "tick", at = @At("TAIL"))
	private void nadve$onTick(CallbackInfo ci) {
		if (((Entity)(Object)this).level().isClientSide) return;
		// The mixin targets the shared superclass, so other projectiles stop here.
		if (!((Object)this instanceof WitherSkull)) return;

		nadve$lifeTicks++;
		// The counter increments before this check, so the 200th counted tick discards the skull.
		if (nadve$lifeTicks >= 200) {
			((Entity)(Object)this).discard();
		}
	}
}
