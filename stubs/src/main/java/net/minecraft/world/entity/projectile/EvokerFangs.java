// Stand-in of Minecraft 1.21.1: evoker fangs: after their warm-up they bite living entities on their spot
// (6 magic damage, not the owner), then vanish.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private int lifeTicks = 22;
    @Nullable private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        moveTo(x, y, z, yRot, 0f);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Nullable public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks == -8) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2))) {
                // Also hits the owner's allies and invulnerable targets, which Minecraft's fangs
                // skip.
                if (target != owner && target.isAlive()) target.hurt(damageSources().source(DamageTypes.MAGIC, this, owner), 6.0f);
            }
        }
        if (warmupDelayTicks < 0 && --lifeTicks < 0) discard();
    }
}
