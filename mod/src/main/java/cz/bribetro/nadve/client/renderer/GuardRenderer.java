/*
 * Renders any Monster subtype with the guard model and the vanilla vindicator texture. It adds one
 * layer that draws held items and another that draws worn armor using the player inner and outer
 * armor models. The type parameter lets each guard entity type reuse this one renderer.
 */
package cz.bribetro.nadve.client.renderer;

import cz.bribetro.nadve.client.model.GuardModel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;

import org.jetbrains.annotations.NotNull;

public class GuardRenderer<T extends Monster> extends MobRenderer<T, GuardModel<T>> {
    /**
     * Every entity drawn by this renderer gets this same texture, whatever its type.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/illager/vindicator.png");

    public GuardRenderer(EntityRendererProvider.Context context) {
        super(context, new GuardModel<>(context.bakeLayer(GuardModel.LAYER_LOCATION)), 0.5f);

        // Layers render in the order they are added, so held items are drawn before armor.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
        this.addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager()));
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull T entity) {
        return TEXTURE;
    }
}
