// Stand-in of Minecraft 1.21.1: walks a mob in a straight line toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    @Nullable private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) { target = new Vec3(x, y, z); speedModifier = speed; return true; }
    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }
    public void stop() { target = null; }
    public boolean isDone() { return target == null; }
    @Nullable public Vec3 getTargetPos() { return target; }

    /** Moves the mob by its speed attribute times the speed modifier each tick, until it arrives. */
    public void tick() {
        if (target == null) return;
        Vec3 to = new Vec3(target.x() - mob.getX(), 0, target.z() - mob.getZ());
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        if (to.length() <= step) {
            mob.setPos(target.x(), target.y(), target.z());
            target = null;
        } else {
            Vec3 move = to.normalize().scale(step);
            mob.setPos(mob.getX() + move.x(), mob.getY(), mob.getZ() + move.z());
        }
    }
}
