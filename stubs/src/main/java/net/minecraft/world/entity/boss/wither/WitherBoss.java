// Stand-in of Minecraft 1.21.1: the wither, without its own AI; it refuses damage while its spawn invulnerability runs.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    private int invulnerableTicks;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        this.xpReward = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 300.0).add(Attributes.MOVEMENT_SPEED, 0.6)
                .add(Attributes.FLYING_SPEED, 0.6).add(Attributes.FOLLOW_RANGE, 40.0).add(Attributes.ARMOR, 4.0);
    }

    public int getInvulnerableTicks() { return invulnerableTicks; }
    public void setInvulnerableTicks(int ticks) { this.invulnerableTicks = ticks; }
    /**
     * This stub only sets the timer, while Minecraft also sets the wither's health to a third of
     * its maximum.
     */
    public void makeInvulnerable() { setInvulnerableTicks(220); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (invulnerableTicks > 0 && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) return false;
        return super.hurt(source, amount);
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // This stub only counts down, while Minecraft also heals the wither during the countdown
        // and explodes when it ends.
        if (invulnerableTicks > 0) invulnerableTicks--;
    }

    // Declared here as in the game, where a mixin can hook them.
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); }
}
