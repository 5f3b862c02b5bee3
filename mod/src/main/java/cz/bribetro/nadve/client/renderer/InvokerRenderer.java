/*
 * Renders the invoker with the vanilla evoker model and its own texture. Its held-item layer is
 * wrapped so the item shows only while the invoker is casting a spell and stays hidden at all
 * other times.
 */
package cz.bribetro.nadve.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import cz.bribetro.nadve.NadveMod;
import cz.bribetro.nadve.entity.InvokerEntity;

import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IllagerRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class InvokerRenderer extends IllagerRenderer<InvokerEntity> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(NadveMod.MODID,
                    "textures/entity/ivoker.png");

    public InvokerRenderer(EntityRendererProvider.Context context) {
        super(context, new IllagerModel<>(context.bakeLayer(ModelLayers.EVOKER)), 0.5f);

        // An anonymous ItemInHandLayer that passes through to normal item rendering only when
        // isCastingSpell is true. Otherwise it draws nothing, so an equipped item is invisible
        // outside of casting.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()) {
            @Override
            public void render(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, @NotNull InvokerEntity entity,
                               float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                if (entity.isCastingSpell()) {
                    super.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount,
                            partialTick, ageInTicks, netHeadYaw, headPitch);
                }
            }
        });
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull InvokerEntity entity) {
        return TEXTURE;
    }
}
