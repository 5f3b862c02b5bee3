/*
 * Builds per-slot armour models for the tower guard set: one inflated humanoid mesh, with
 * visibility narrowed to a single equipment slot, using the royal guard's slot table.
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
 * Tower guard armour; each instance is built for one slot and shows only that slot's parts.
 */
public class TowerGuardArmorModel<T extends LivingEntity> extends HumanoidModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("nadve", "tower_guard_armor"), "main");

    public TowerGuardArmorModel(ModelPart root, EquipmentSlot slot) {
        super(root);
        // Reuses the royal guard's slot table, so a tower guard piece hides exactly the same
        // parts; for example LEGS leaves the body and both legs visible.
        RoyalGuardArmorModel.showSlot(this, slot);
    }

    public static LayerDefinition createBodyLayer() {
        // One unit of inflation keeps the armour drawn just outside the body.
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0.0f), 64, 32);
    }
}
