// Stand-in of Minecraft 1.21.1: a vanilla goal the mod only registers; it never starts here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) { }

    @Override public boolean canUse() { return false; }
}
