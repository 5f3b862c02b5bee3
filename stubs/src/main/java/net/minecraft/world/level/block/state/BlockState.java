// Stand-in of Minecraft 1.21.1: a block in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block block) {
    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return block.getShape(); }

    /** A face is sturdy when the shape covers it whole; only full boxes do here. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        VoxelShape shape = block.getShape();
        return !shape.isEmpty() && shape.box().minX() <= 0 && shape.box().minY() <= 0 && shape.box().minZ() <= 0
                && shape.box().maxX() >= 1 && shape.box().maxY() >= 1 && shape.box().maxZ() >= 1;
    }
}
