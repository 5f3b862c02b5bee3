// Stand-in of Minecraft 1.21.1: using an item on a block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record UseOnContext(Level level, @Nullable Player player, InteractionHand hand, BlockPos clickedPos, Direction clickedFace) {
    public Level getLevel() { return level; }
    @Nullable public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    /**
     * A null player gives EMPTY here; Minecraft's context returns the stack it holds.
     */
    public ItemStack getItemInHand() { return player == null ? ItemStack.EMPTY : player.getItemInHand(hand); }
    public BlockPos getClickedPos() { return clickedPos; }
    public Direction getClickedFace() { return clickedFace; }
}
