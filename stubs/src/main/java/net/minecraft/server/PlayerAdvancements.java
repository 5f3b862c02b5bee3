// Stand-in of Minecraft 1.21.1: the criteria a player has been awarded.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> awarded = new HashMap<>();

    /** False when the advancement has no such criterion or it was already awarded. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.value().criteria().contains(criterion)) return false;
        return awarded.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(AdvancementHolder advancement) {
        return awarded.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.value().criteria());
    }
}
