// Stand-in of Minecraft 1.21.1: picks a random spot for a mob to walk to.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    /** A spot up to radius blocks away horizontally, on the side facing away from the given position. */
    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int yRange, Vec3 avoid) {
        Vec3 away = mob.position().subtract(avoid);
        for (int i = 0; i < 10; i++) {
            double dx = (mob.getRandom().nextDouble() * 2 - 1) * radius, dz = (mob.getRandom().nextDouble() * 2 - 1) * radius;
            if (dx * away.x() + dz * away.z() > 0) return new Vec3(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
        }
        return null;
    }
}
