// Stand-in of Minecraft 1.21.1: a spawn egg; used on a block it spawns its mob on the face it was used on.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    private final int backgroundColor, highlightColor;

    public SpawnEggItem(Properties properties, int backgroundColor, int highlightColor) {
        super(properties);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * Always throws, unlike Minecraft.
     */
    public EntityType<?> getType(ItemStack stack) { throw new IllegalStateException("No entity type"); }
    public int getColor(int tintIndex) { return tintIndex == 0 ? backgroundColor : highlightColor; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos pos = context.getClickedPos();
        // Only the top face shifts the spot; Minecraft offsets by any face unless the block lacks
        // collision.
        if (context.getClickedFace() == Direction.UP) pos = pos.above();
        if (getType(context.getItemInHand()).spawn(level, null, pos, MobSpawnType.SPAWN_EGG, false, false) != null) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
