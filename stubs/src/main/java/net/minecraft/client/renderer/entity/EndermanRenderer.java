// Stand-in of Minecraft 1.21.1: the vanilla enderman renderer (a tall humanoid model).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.EnderMan;

public class EndermanRenderer extends MobRenderer<EnderMan, HumanoidModel<EnderMan>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/enderman/enderman.png");

    /**
     * The game's renderer uses its own enderman model and adds layers here; this stub does
     * neither.
     */
    public EndermanRenderer(EntityRendererProvider.Context context) { super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ENDERMAN)), 0.5f); }

    @Override public ResourceLocation getTextureLocation(EnderMan entity) { return TEXTURE; }
}
