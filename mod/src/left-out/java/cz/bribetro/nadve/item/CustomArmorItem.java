/*
 * An armor item that adds no behaviour of its own: the constructor hands material, slot type and
 * properties straight to ArmorItem.
 */
package cz.bribetro.nadve.item;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

public class CustomArmorItem extends ArmorItem {

    public CustomArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(material, type, properties);
    }
}
