// Stand-in of Minecraft 1.21.1: a block's shape as one box in block units (0..1), or none.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public record VoxelShape(@Nullable AABB box) {
    public boolean isEmpty() { return box == null; }
    public double max(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return switch (axis) { case X -> box.maxX(); case Y -> box.maxY(); case Z -> box.maxZ(); };
    }
}
