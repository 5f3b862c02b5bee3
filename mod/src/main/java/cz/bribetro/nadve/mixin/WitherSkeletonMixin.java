/*
 * After a wither skeleton's spawn setup finishes, rolls whether it carries a bow instead of its
 * usual weapon, and sometimes enchants that bow.
 */
package cz.bribetro.nadve.mixin;

import java.util.Optional;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WitherSkeleton.class)
public abstract class WitherSkeletonMixin extends AbstractSkeleton {
    protected WitherSkeletonMixin(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }

    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void nadve$finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnGroupData, CallbackInfoReturnable<SpawnGroupData> cir) {
        // 25% of skeletons get a bow. Of those, 20% are enchanted, so 5% of all skeletons hold an
        // enchanted bow and 20% a plain one.
        if (this.random.nextFloat() < 0.25f) {
            ItemStack bow = new ItemStack(Items.BOW);
            if (level.getRandom().nextFloat() < 0.2f) {
                // Enchants the bow as if at level 18.
                bow = EnchantmentHelper.enchantItem(level.getRandom(), bow, 18, level.registryAccess(), Optional.empty());
            }
            // Running at TAIL means this overwrites the main-hand item vanilla set up during the
            // spawn.
            this.setItemSlot(EquipmentSlot.MAINHAND, bow);
            // Re-picks the attack goal so the skeleton shoots with the bow instead of keeping its
            // melee goal.
            this.reassessWeaponGoal();
        }
    }
}
