/*
 * Gives the enchanter a body model identical to the vanilla illager, differing only in the layer
 * location it is registered under.
 */
package cz.bribetro.nadve.client.model;

import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractIllager;

/**
 * The enchanter's body: the illager mesh under its own layer.
 */
public class EnchanterModel<T extends AbstractIllager> extends IllagerModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("nadve", "enchanter"), "main");

    public EnchanterModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // Returns the vanilla illager mesh unchanged, so the enchanter texture must follow the
        // illager's texture layout.
        return IllagerModel.createBodyLayer();
    }
}
