// Stand-in of Minecraft 1.21.1: a vanilla target goal the mod only registers; it never starts here.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { }

    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementTypes) { return this; }

    @Override public boolean canUse() { return false; }
}
