// Stand-in of Minecraft 1.21.1: a loot table (only named by key here).
package net.minecraft.world.level.storage.loot;

public class LootTable { }
