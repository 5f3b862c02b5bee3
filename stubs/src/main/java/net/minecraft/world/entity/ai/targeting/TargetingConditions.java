// Stand-in of Minecraft 1.21.1: which entities a mob may pick: alive ones, within an optional range.
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) { this.range = range; return this; }

    public boolean test(@Nullable LivingEntity looker, LivingEntity target) {
        if (!target.isAlive() || target == looker) return false;
        return range < 0 || looker == null || looker.distanceToSqr(target) <= range * range;
    }
}
