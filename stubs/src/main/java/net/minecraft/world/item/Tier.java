// Stand-in of Minecraft 1.21.1: a tool tier.
package net.minecraft.world.item;

public interface Tier {
    int getUses();
    float getSpeed();
    float getAttackDamageBonus();
    int getEnchantmentValue();
}
