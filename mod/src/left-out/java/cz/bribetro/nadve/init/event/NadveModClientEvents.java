/*
 * Hooks the mod's client rendering into NeoForge's mod event bus. It registers entity renderers
 * and model layer definitions, gives the mod's armor items client extensions that substitute
 * custom humanoid models, and adds a head-armor layer to pillager and vindicator renderers. The
 * layer definitions registered here are what the armor extensions bake each time they are
 * rendered, so those extensions depend on the registration having happened. The illager helmet
 * layer asks each item's client extension for its model, so the mod's helmets on illagers go
 * through the same getHumanoidArmorModel overrides defined below.
 */
package cz.bribetro.nadve.init.event;

import com.mojang.blaze3d.vertex.PoseStack;

import cz.bribetro.nadve.client.model.ArcherHelmetModel;
import cz.bribetro.nadve.client.model.BerserkHelmetModel;
import cz.bribetro.nadve.client.model.EnchanterModel;
import cz.bribetro.nadve.client.model.GuardModel;
import cz.bribetro.nadve.client.model.RoyalGuardArmorModel;
import cz.bribetro.nadve.client.model.TowerGuardArmorModel;
import cz.bribetro.nadve.client.renderer.EnchanterRenderer;
import cz.bribetro.nadve.client.renderer.GuardRenderer;
import cz.bribetro.nadve.client.renderer.InvokerRenderer;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.IllagerRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Subscribed only on the client distribution and on the mod bus, which is where the renderer and
 * layer registration events are posted.
 */
@EventBusSubscriber(modid = "nadve", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NadveModClientEvents {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(NadveModEntities.ENCHANTER.get(), EnchanterRenderer::new);

        // Both guard entity types share one renderer class, and the constructor reference makes a
        // separate renderer instance for each type.
        event.registerEntityRenderer(NadveModEntities.ROYAL_GUARD.get(), GuardRenderer::new);
        event.registerEntityRenderer(NadveModEntities.TOWER_GUARD.get(), GuardRenderer::new);

        event.registerEntityRenderer(NadveModEntities.INVOKER.get(), InvokerRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER_LOCATION is paired with the factory that builds its mesh, and bakeLayer and
        // the model constructors later look meshes up by these same keys.
        event.registerLayerDefinition(EnchanterModel.LAYER_LOCATION, EnchanterModel::createBodyLayer);
        event.registerLayerDefinition(ArcherHelmetModel.LAYER_LOCATION, ArcherHelmetModel::createBodyLayer);
        event.registerLayerDefinition(BerserkHelmetModel.LAYER_LOCATION, BerserkHelmetModel::createBodyLayer);
        event.registerLayerDefinition(RoyalGuardArmorModel.LAYER_LOCATION, RoyalGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(TowerGuardArmorModel.LAYER_LOCATION, TowerGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(GuardModel.LAYER_LOCATION, GuardModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // A new model is baked from the layer on every getHumanoidArmorModel call, that is, on
        // every render of the item, and nothing is cached between calls.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(@NotNull LivingEntity entityLiving, @NotNull ItemStack itemStack, @NotNull EquipmentSlot armorSlot, @NotNull HumanoidModel<?> original) {
                var model = new ArcherHelmetModel<>(bakeLayer(ArcherHelmetModel.LAYER_LOCATION));
                return copyPose(model, original);
            }
        }, NadveModItems.ARCHER_HELMET.get());

        event.registerItem(new IClientItemExtensions() {
            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(@NotNull LivingEntity entityLiving, @NotNull ItemStack itemStack, @NotNull EquipmentSlot armorSlot, @NotNull HumanoidModel<?> original) {
                var model = new BerserkHelmetModel<>(bakeLayer(BerserkHelmetModel.LAYER_LOCATION));
                return copyPose(model, original);
            }
        }, NadveModItems.BERSERK_HELMET.get());

        // One extension serves all four royal guard pieces, and the slot being rendered is passed
        // to the model constructor, which is the only thing that tells the pieces apart here.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(@NotNull LivingEntity entityLiving, @NotNull ItemStack itemStack, @NotNull EquipmentSlot armorSlot, @NotNull HumanoidModel<?> original) {
                var model = new RoyalGuardArmorModel<>(bakeLayer(RoyalGuardArmorModel.LAYER_LOCATION), armorSlot);
                return copyPose(model, original);
            }
        }, NadveModItems.ROYAL_GUARD_HELMET.get(), NadveModItems.ROYAL_GUARD_CHESTPLATE.get(), NadveModItems.ROYAL_GUARD_LEGGINGS.get(), NadveModItems.ROYAL_GUARD_BOOTS.get());

        event.registerItem(new IClientItemExtensions() {
            @Override
            public @NotNull HumanoidModel<?> getHumanoidArmorModel(@NotNull LivingEntity entityLiving, @NotNull ItemStack itemStack, @NotNull EquipmentSlot armorSlot, @NotNull HumanoidModel<?> original) {
                var model = new TowerGuardArmorModel<>(bakeLayer(TowerGuardArmorModel.LAYER_LOCATION), armorSlot);
                return copyPose(model, original);
            }
        }, NadveModItems.TOWER_GUARD_HELMET.get(), NadveModItems.TOWER_GUARD_CHESTPLATE.get(), NadveModItems.TOWER_GUARD_LEGGINGS.get(), NadveModItems.TOWER_GUARD_BOOTS.get());
    }

    /**
     * Bakes from the client's global entity model set, while IllagerHelmetLayer bakes from the set
     * supplied by the AddLayers event.
     */
    private static ModelPart bakeLayer(ModelLayerLocation layerLocation) {
        return Minecraft.getInstance().getEntityModels().bakeLayer(layerLocation);
    }

    /**
     * Copies the pose state of {@code original} onto {@code model} and returns {@code model}.
     */
    private static HumanoidModel<?> copyPose(HumanoidModel<?> model, HumanoidModel<?> original) {
        // Only these three fields are carried over and part rotations are not, so any caller must
        // sync the parts itself, as IllagerHelmetLayer does with head.copyFrom.
        model.young = original.young;
        model.riding = original.riding;
        model.attackTime = original.attackTime;
        return model;
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Only these two illager types get the layer, and other illager renderers are left
        // unchanged.
        addHelmetLayer(event, EntityType.PILLAGER);
        addHelmetLayer(event, EntityType.VINDICATOR);
    }

    /**
     * Adds a layer rendering the worn head armor to the illager renderer of the given type.
     */
    @SuppressWarnings("unchecked")
    private static void addHelmetLayer(EntityRenderersEvent.AddLayers event, EntityType<? extends AbstractIllager> type) {
        // The cast is unchecked, but the instanceof test below skips any renderer that is not an
        // IllagerRenderer, and a null result as well, because instanceof is false for null.
        var renderer = (EntityRenderer<AbstractIllager>) event.getRenderer(type);
        if (renderer instanceof IllagerRenderer<AbstractIllager> illagerRenderer) {
            illagerRenderer.addLayer(new IllagerHelmetLayer<>(illagerRenderer, event.getEntityModels()));
        }
    }

    /**
     * The parent model is an IllagerModel rather than a HumanoidModel, so the helmet's head pose
     * is taken from the illager's getHead() part and only the head part of the armor model is
     * drawn.
     */
    private static class IllagerHelmetLayer<T extends AbstractIllager> extends RenderLayer<T, IllagerModel<T>> {
        private final HumanoidModel<T> defaultModel;

        public IllagerHelmetLayer(RenderLayerParent<T, IllagerModel<T>> parent, EntityModelSet modelSet) {
            super(parent);
            // Baked once per layer instance from the player outer-armor mesh and passed as the
            // original model, which NeoForge's default getHumanoidArmorModel returns unchanged for
            // items without a custom extension.
            defaultModel = new HumanoidModel<>(modelSet.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
        }

        @Override
        public void render(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, @NotNull T livingEntity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            var stack = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
            // Head items that are not armor, such as a raid captain's banner, are not drawn by
            // this layer.
            if (!(stack.getItem() instanceof ArmorItem armorItem)) return; // Only armor items are rendered

            var ext = IClientItemExtensions.of(stack);
            // For the mod's helmets this returns a freshly baked custom model, and for other armor
            // it usually returns defaultModel.
            var model = ext.getHumanoidArmorModel(livingEntity, stack, EquipmentSlot.HEAD, defaultModel);

            // Copies the illager head's position and rotation so the helmet turns with the head,
            // and this is the only part whose pose is synced.
            model.head.copyFrom(this.getParentModel().getHead());

            // Draws one pass for each layer of the armor material, each with its own texture, so a
            // material with two layers draws the head geometry twice. The false argument requests
            // the outer, non-leggings texture.
            for (var layer : armorItem.getMaterial().value().layers()) {
                var texture = ClientHooks.getArmorTexture(livingEntity, stack, layer, false, EquipmentSlot.HEAD);
                model.head.render(poseStack, buffer.getBuffer(RenderType.armorCutoutNoCull(texture)), packedLight, OverlayTexture.NO_OVERLAY);
            }
            // Enchanted helmets get one more pass over the same head geometry with the glint
            // render type.
            if (stack.hasFoil()) {
                model.head.render(poseStack, buffer.getBuffer(RenderType.armorEntityGlint()), packedLight, OverlayTexture.NO_OVERLAY);
            }
        }
    }
}
