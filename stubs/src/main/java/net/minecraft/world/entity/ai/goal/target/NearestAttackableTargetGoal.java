// Stand-in of Minecraft 1.21.1: a vanilla target goal the mod only registers; it never starts here.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { }

    public NearestAttackableTargetGoal<T> setUnseenMemoryTicks(int ticks) { return this; }

    @Override public boolean canUse() { return false; }
}
