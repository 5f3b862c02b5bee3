// Stand-in of Minecraft 1.21.1: a skeleton's bow goal; it never starts here.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RangedBowAttackGoal<T extends Mob> extends Goal {
    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) { }

    @Override public boolean canUse() { return false; }
}
