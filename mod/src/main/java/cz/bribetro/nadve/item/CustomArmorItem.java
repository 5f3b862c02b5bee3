/*
 * Armor item that caps each stack at one, always reports itself enchantable, and returns a fixed
 * enchantability of 15 whatever material it is given.
 */
package cz.bribetro.nadve.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class CustomArmorItem extends ArmorItem {

	public CustomArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
		// The stack limit of one is set here, overriding any stack size already on the passed
		// properties.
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
