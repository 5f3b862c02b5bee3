/*
 * Supplies the body model shared by both guards as a plain humanoid mesh, so humanoid armour and
 * held-item rendering line up with its parts.
 */
package cz.bribetro.nadve.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Body model of both guards: a humanoid, so the armour and held-item layers fit it.
 */
public class GuardModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("nadve", "guard"), "main");

    public GuardModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // CubeDeformation.NONE keeps body-sized cubes, unlike the armour layers' 1.0 inflation;
        // the texture is 64 by 64, twice the height of the armour layers' 64 by 32.
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0f), 64, 64);
    }
}
