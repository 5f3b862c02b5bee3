// Stand-in of Minecraft 1.21.1: a model with hands to hold items.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
    void translateToHand(HumanoidArm arm, PoseStack poseStack);
}
