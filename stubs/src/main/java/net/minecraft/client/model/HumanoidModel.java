// Stand-in of Minecraft 1.21.1: the humanoid model: head, hat, body, arms and legs.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel, HeadedModel {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) { this(root, RenderType::entityCutoutNoCull); }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // No texture offsets or mirroring are set here, unlike Minecraft's humanoid mesh, which
        // maps each part to its own region of the skin and mirrors the left limbs.
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, grow), PartPose.offset(0, yOffset, 0));
        root.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, grow.extend(0.5f)), PartPose.offset(0, yOffset, 0));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, grow), PartPose.offset(0, yOffset, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3, -2, -2, 4, 12, 4, grow), PartPose.offset(-5, 2 + yOffset, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 4, 12, 4, grow), PartPose.offset(5, 2 + yOffset, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(-1.9f, 12 + yOffset, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, grow), PartPose.offset(1.9f, 12 + yOffset, 0));
        return mesh;
    }

    /** The head follows the look; a riding model sits with its legs forward. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the head and the riding legs are posed. Minecraft's HumanoidModel also swings arms
        // and legs with limbSwing, lowers the arms and turns the legs outward when riding, and
        // handles crouching, arm poses and attack swings.
        head.yRot = netHeadYaw * ((float) Math.PI / 180f);
        head.xRot = headPitch * ((float) Math.PI / 180f);
        hat.copyFrom(head);
        rightLeg.xRot = riding ? -1.4137167f : 0f;
        leftLeg.xRot = rightLeg.xRot;
    }

    public void setAllVisible(boolean visible) { parts().forEach(part -> part.visible = visible); }

    public void copyPropertiesTo(HumanoidModel<T> model) {
        super.copyPropertiesTo(model);
        List<ModelPart> from = parts(), to = model.parts();
        for (int i = 0; i < from.size(); i++) to.get(i).copyFrom(from.get(i));
    }

    private List<ModelPart> parts() { return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg); }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : parts()) part.render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    @Override public ModelPart getHead() { return head; }

    @Override
    public void translateToHand(HumanoidArm arm, PoseStack poseStack) { (arm == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack); }
}
