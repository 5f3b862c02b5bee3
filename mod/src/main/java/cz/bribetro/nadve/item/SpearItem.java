package cz.bribetro.nadve.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/**
 * Melee weapon of the tower guards; the tier, damage and speed become its attack modifiers.
 */
public class SpearItem extends SwordItem {

    public SpearItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, properties.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }
}
