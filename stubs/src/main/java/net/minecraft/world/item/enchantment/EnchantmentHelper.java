// Stand-in of Minecraft 1.21.1: enchanting as a table would at a given cost.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    /** Gives the stack one enchantment (power for a bow, sharpness otherwise) whose level grows with the cost. */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int cost, RegistryAccess registries, Optional<HolderSet<Enchantment>> options) {
        String name = stack.is(Items.BOW) ? "power" : "sharpness";
        int level = Math.max(1, Math.min(5, (cost + random.nextInt(5)) / 6));
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(ResourceLocation.withDefaultNamespace(name), level)));
        return stack;
    }
}
