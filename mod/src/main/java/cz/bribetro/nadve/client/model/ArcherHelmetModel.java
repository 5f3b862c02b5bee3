/*
 * Builds a helmet-only armour model: the humanoid mesh inflated by one unit, with every part
 * hidden except head and hat, registered under its own model layer so it can be baked separately
 * from the wearer's body.
 */
package cz.bribetro.nadve.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Helmet worn by pillagers; the humanoid armour mesh drawn with the archer helmet texture; only the head
 * and hat show.
 */
public class ArcherHelmetModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * Layer key nadve:archer_helmet with part name main; createBodyLayer supplies the geometry for
     * this key.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("nadve", "archer_helmet"), "main");

    public ArcherHelmetModel(ModelPart root) {
        super(root);
        // Passing HEAD to the shared slot rule hides body, arms and legs, so only the helmet
        // draws.
        RoyalGuardArmorModel.showSlot(this, EquipmentSlot.HEAD);
    }

    public static LayerDefinition createBodyLayer() {
        // The 1.0 deformation grows each cube outward by one unit so the helmet covers the head;
        // 64 by 32 is the texture size.
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0.0f), 64, 32);
    }
}
