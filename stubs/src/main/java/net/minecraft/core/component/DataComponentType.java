// Stand-in of Minecraft 1.21.1: the type of a component an item stack carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override public String toString() { return "minecraft:" + name; }
}
