// Stand-in of Minecraft 1.21.1: a skeleton that picks its bow or melee goal by the weapon it holds.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    private final RangedBowAttackGoal<AbstractSkeleton> bowGoal = new RangedBowAttackGoal<>(this, 1.0, 20, 15.0f);
    private final MeleeAttackGoal meleeGoal = new MeleeAttackGoal(this, 1.2, false);

    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        reassessWeaponGoal();
    }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    public void reassessWeaponGoal() {
        if (level() == null || level().isClientSide) return;
        goalSelector.removeGoal(meleeGoal);
        goalSelector.removeGoal(bowGoal);
        // This stub checks only the main hand and leaves the bow interval unchanged, while
        // Minecraft checks either hand and sets the interval by difficulty.
        goalSelector.addGoal(4, getMainHandItem().is(Items.BOW) ? bowGoal : meleeGoal);
    }
}
