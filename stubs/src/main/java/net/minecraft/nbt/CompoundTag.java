// Stand-in of Minecraft 1.21.1: a map of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }
    public void putInt(String key, int value) { tags.put(key, value); }
    /**
     * Only putInt values read back here; Minecraft converts any numeric tag, booleans stored as
     * bytes included.
     */
    public int getInt(String key) { return tags.get(key) instanceof Integer i ? i : 0; }
    public void putBoolean(String key, boolean value) { tags.put(key, value); }
    public boolean getBoolean(String key) { return tags.get(key) instanceof Boolean b && b; }
    public void putFloat(String key, float value) { tags.put(key, value); }
    public float getFloat(String key) { return tags.get(key) instanceof Float f ? f : 0f; }
    public CompoundTag copy() { CompoundTag copy = new CompoundTag(); copy.tags.putAll(tags); return copy; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
