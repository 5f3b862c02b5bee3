// Stand-in of Minecraft 1.21.1: per-item cooldowns in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public void addCooldown(Item item, int ticks) { remaining.put(item, ticks); }
    public boolean isOnCooldown(Item item) { return remaining.getOrDefault(item, 0) > 0; }
    public int getRemaining(Item item) { return remaining.getOrDefault(item, 0); }
    /**
     * Unlike Minecraft, ending a cooldown here calls no cooldown-ended hook.
     */
    public void tick() { remaining.replaceAll((item, ticks) -> ticks - 1); remaining.values().removeIf(ticks -> ticks <= 0); }
}
