/*
 * An armor item that never stacks, can always be enchanted and has a fixed enchantment value of
 * 15, whatever its material.
 */
package cz.bribetro.nadve.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class CustomArmor extends ArmorItem {
    public CustomArmor(Holder<ArmorMaterial> material, Type type, Properties properties) {
        // stacksTo(1) is applied to the passed properties before the superclass sees them, so any
        // stack size given by the caller is overridden.
        super(material, type, properties.stacksTo(1));
    }

    @Override
    public boolean isEnchantable(@NotNull ItemStack stack) {
        return true;
    }

    @Override
    public int getEnchantmentValue() {
        return 15;
    }
}
