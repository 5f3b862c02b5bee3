// Stand-in of Minecraft 1.21.1: an enchantment (only named in signatures here).
package net.minecraft.world.item.enchantment;

public record Enchantment(String name) { }
