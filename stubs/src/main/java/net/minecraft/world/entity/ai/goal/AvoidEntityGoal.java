// Stand-in of Minecraft 1.21.1: flees the nearest entity of a kind within a distance, to a spot away from it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeedModifier;

    /**
     * The sprint speed is ignored, so the mob flees at walk speed throughout; vanilla switches to
     * sprint speed once within 7 blocks of the threat.
     */
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier, double sprintSpeedModifier) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        List<T> near = mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist),
                e -> e.isAlive() && e != mob && mob.distanceToSqr(e) <= maxDist * maxDist);
        T toAvoid = near.stream().min(java.util.Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        if (toAvoid == null) return false;
        Vec3 pos = DefaultRandomPos.getPosAway(mob, 16, 7, toAvoid.position());
        return pos != null && toAvoid.distanceToSqr(pos) > toAvoid.distanceToSqr(mob) && mob.getNavigation().moveTo(pos.x(), pos.y(), pos.z(), walkSpeedModifier);
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
