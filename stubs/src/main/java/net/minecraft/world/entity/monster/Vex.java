// Stand-in of Minecraft 1.21.1: a vex with an owner and a limited life, without its own AI.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    @Nullable private Mob owner;
    private boolean hasLimitedLife;
    private int limitedLifeTicks;

    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Nullable public Mob getOwner() { return owner; }
    public void setOwner(@Nullable Mob owner) { this.owner = owner; }
    public void setLimitedLife(int ticks) { hasLimitedLife = true; limitedLifeTicks = ticks; }
    public int getLimitedLifeTicks() { return limitedLifeTicks; }

    /** Once its life has run out, it takes one point of damage a tick. */
    @Override
    public void tick() {
        super.tick();
        if (hasLimitedLife && --limitedLifeTicks <= 0) {
            limitedLifeTicks = 20;
            hurt(damageSources().generic(), 1.0f);
        }
    }
}
