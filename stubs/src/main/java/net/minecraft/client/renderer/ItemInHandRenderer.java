// Stand-in of Minecraft 1.21.1: draws a held item as one quad with the item's texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    /**
     * The game draws the item's baked model; this stub adds one square textured by the item's id.
     */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int light) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(id.withPath("textures/item/" + id.getPath() + ".png")));
        var pose = poseStack.last().pose();
        vc.addVertex(pose, 0, 0, 0);
        vc.addVertex(pose, 0, 1, 0);
        vc.addVertex(pose, 1, 1, 0);
        vc.addVertex(pose, 1, 0, 0);
    }
}
