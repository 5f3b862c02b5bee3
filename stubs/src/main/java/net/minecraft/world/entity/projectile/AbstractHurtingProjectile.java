// Stand-in of Minecraft 1.21.1: a fireball-like projectile that flies straight on from its owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    /** Starts at the owner, moving along the given direction at 0.1 blocks a tick. */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), getYRot(), getXRot());
        setDeltaMovement(movement.normalize().scale(0.1));
    }

    @Override
    public void tick() {
        super.tick();
        setPos(getX() + getDeltaMovement().x(), getY() + getDeltaMovement().y(), getZ() + getDeltaMovement().z());
    }
}
