// Stand-in of Minecraft 1.21.1: a block kind with its collision shape.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    private final VoxelShape shape;
    private final BlockState defaultState;

    /**
     * This stub gives a block one shape and one state. Minecraft blocks may have many of each.
     */
    public Block(VoxelShape shape) {
        this.shape = shape;
        this.defaultState = new BlockState(this);
    }

    public VoxelShape getShape() { return shape; }
    public BlockState defaultBlockState() { return defaultState; }

    @Override
    public Item asItem() {
        Items.AIR.getClass();
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }
}
