// Stand-in of Minecraft 1.21.1: the blocks the mod and its jobs use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Shapes.empty()));
    public static final Block STONE = register("stone", new Block(Shapes.block()));
    public static final Block END_STONE = register("end_stone", new Block(Shapes.block()));
    /**
     * This is always a bottom slab here, while Minecraft's slab shape follows its type state.
     */
    public static final Block STONE_SLAB = register("stone_slab", new Block(Shapes.box(0, 0, 0, 1, 0.5, 1)));
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(Shapes.block()));

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
