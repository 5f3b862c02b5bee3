// Stand-in of Minecraft 1.21.1: a monster that can walk in a patrol, led by one of them to a target.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class PatrollingMonster extends Monster {
    @Nullable private BlockPos patrolTarget;
    private boolean patrolLeader;

    protected PatrollingMonster(EntityType<? extends PatrollingMonster> type, Level level) { super(type, level); }

    @Nullable public BlockPos getPatrolTarget() { return patrolTarget; }
    public void setPatrolTarget(BlockPos pos) { this.patrolTarget = pos; }
    public boolean hasPatrolTarget() { return patrolTarget != null; }
    public boolean isPatrolLeader() { return patrolLeader; }
    public void setPatrolLeader(boolean leader) { this.patrolLeader = leader; }
}
