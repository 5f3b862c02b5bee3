// Stand-in of Minecraft 1.21.1: the illager model.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.AbstractIllager;

public class IllagerModel<T extends AbstractIllager> extends EntityModel<T> implements ArmedModel, HeadedModel {
    private final ModelPart root, head, rightArm, leftArm;

    public IllagerModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // No texture offsets are given, unlike Minecraft's illager layer, which gives each part
        // its own area of the texture.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -10, -4, 8, 10, 8), PartPose.ZERO);
        head.addOrReplaceChild("nose", CubeListBuilder.create().addBox(-1, -1, -6, 2, 4, 2), PartPose.offset(0, -2, 0));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -3, 8, 12, 6), PartPose.ZERO);
        root.addOrReplaceChild("arms", CubeListBuilder.create().addBox(-8, 0, -2, 16, 4, 4), PartPose.offsetAndRotation(0, 3, -1, -0.75f, 0, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(2, 12, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2, 0));
        return LayerDefinition.create(mesh, 64, 64);
    }

    public ModelPart root() { return root; }
    @Override public ModelPart getHead() { return head; }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the head turns. Minecraft's IllagerModel also poses the arms by the illager's arm
        // pose, shows either the crossed arms or the separate ones, and swings the legs.
        head.yRot = netHeadYaw * ((float) Math.PI / 180f);
        head.xRot = headPitch * ((float) Math.PI / 180f);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    @Override
    public void translateToHand(HumanoidArm arm, PoseStack poseStack) { (arm == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack); }
}
