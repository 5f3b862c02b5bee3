// Stand-in of Minecraft 1.21.1: a dragon fireball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * No dragon-breath cloud on impact, unlike Minecraft.
 */
public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) { super(type, level); }

    public DragonFireball(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.DRAGON_FIREBALL, owner, movement, level); }
}
