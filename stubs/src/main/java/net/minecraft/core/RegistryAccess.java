// Stand-in of Minecraft 1.21.1: the registries a level or server can reach.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only built-in registries resolve here, unlike Minecraft's, which also holds data-driven
        // ones.
        Registry<?> registry = BuiltInRegistries.byKey(key.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (HolderLookup.RegistryLookup<T>) registry;
    }
}
