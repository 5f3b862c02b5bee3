// Stand-in of Minecraft 1.21.1: the enchantments on a stack, by enchantment id and level.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<ResourceLocation, Integer> levels) {
    public boolean isEmpty() { return levels.isEmpty(); }
    public int getLevel(ResourceLocation enchantment) { return levels.getOrDefault(enchantment, 0); }
}
