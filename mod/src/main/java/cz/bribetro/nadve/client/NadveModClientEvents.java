/*
 * Client-side setup that registers entity renderers and model layer definitions. It attaches one
 * shared client item extension to ten armour items so that they render with custom humanoid armour
 * models. It also adds a head-armour layer to the pillager and vindicator renderers. The layer
 * definitions registered here are the ones that the extension and the layer bake by
 * `LAYER_LOCATION`. The extension bakes its models lazily and caches them in its own fields. The
 * illager layer asks a helmet's extension for a model, lines its head up with the illager head,
 * and draws it with the armour material's first texture.
 */
package cz.bribetro.nadve.client;

import com.mojang.blaze3d.vertex.PoseStack;

import cz.bribetro.nadve.NadveMod;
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

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EndermanRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Subscribed on the mod event bus and only on the client distribution, so none of these rendering
 * classes are touched on a dedicated server.
 */
@EventBusSubscriber(modid = NadveMod.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NadveModClientEvents {
    /**
     * Binds each custom entity type to a renderer factory. Both guard types share `GuardRenderer`,
     * and the sentry reuses the vanilla enderman renderer.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(NadveModEntities.ENDERMAN_SENTRY.get(), EndermanRenderer::new);
        event.registerEntityRenderer(NadveModEntities.ENCHANTER.get(), EnchanterRenderer::new);
        event.registerEntityRenderer(NadveModEntities.ROYAL_GUARD.get(), GuardRenderer::new);
        event.registerEntityRenderer(NadveModEntities.TOWER_GUARD.get(), GuardRenderer::new);
        event.registerEntityRenderer(NadveModEntities.INVOKER.get(), InvokerRenderer::new);
    }

    /**
     * Each model's `LAYER_LOCATION` is the key that later `bakeLayer` calls look up, so a model
     * used by the extension or a renderer needs its definition registered here.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(EnchanterModel.LAYER_LOCATION, EnchanterModel::createBodyLayer);
        event.registerLayerDefinition(ArcherHelmetModel.LAYER_LOCATION, ArcherHelmetModel::createBodyLayer);
        event.registerLayerDefinition(BerserkHelmetModel.LAYER_LOCATION, BerserkHelmetModel::createBodyLayer);
        event.registerLayerDefinition(RoyalGuardArmorModel.LAYER_LOCATION, RoyalGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(TowerGuardArmorModel.LAYER_LOCATION, TowerGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(GuardModel.LAYER_LOCATION, GuardModel::createBodyLayer);
    }

    /**
     * A single anonymous extension instance serves all ten items listed after it, so
     * `getHumanoidArmorModel` has to branch on the stack's item rather than assume one.
     */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Cached models start as null and are baked on the first request for their item and
            // slot. They are then reused for every entity wearing that piece, so any per-entity
            // pose state must be refreshed on each call.
            private ArcherHelmetModel<LivingEntity> archerModel;
            private BerserkHelmetModel<LivingEntity> berserkModel;
            private RoyalGuardArmorModel<LivingEntity> royalGuardModelChest;
            private RoyalGuardArmorModel<LivingEntity> royalGuardModelHead;
            private RoyalGuardArmorModel<LivingEntity> royalGuardModelLegs;
            private RoyalGuardArmorModel<LivingEntity> royalGuardModelBoots;
            private TowerGuardArmorModel<LivingEntity> towerGuardModelChest;
            private TowerGuardArmorModel<LivingEntity> towerGuardModelHead;
            private TowerGuardArmorModel<LivingEntity> towerGuardModelLegs;
            private TowerGuardArmorModel<LivingEntity> towerGuardModelBoots;

            // Picks a model by item family first and then by slot, bakes it if its cache field is
            // still null, and copies the default model's flags before returning it. Items it does
            // not recognise get `defaultModel` back untouched.
            @Override
            @NotNull
            public HumanoidModel<?> getHumanoidArmorModel(@NotNull LivingEntity entityLiving, @NotNull ItemStack itemStack, @NotNull EquipmentSlot armorSlot, @NotNull HumanoidModel<?> defaultModel) {
                // The archer helmet uses one cached model whatever slot is passed, unlike the
                // guard sets below.
                if (itemStack.is(NadveModItems.ARCHER_HELMET.get())) {
                    if (archerModel == null) {
                        archerModel = new ArcherHelmetModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ArcherHelmetModel.LAYER_LOCATION));
                    }
                    // The young, riding and attack-time values are copied on every call because
                    // the cached model is shared between entities and would otherwise keep the
                    // last wearer's values.
                    archerModel.young = defaultModel.young;
                    archerModel.riding = defaultModel.riding;
                    archerModel.attackTime = defaultModel.attackTime;
                    return archerModel;
                } else if (itemStack.is(NadveModItems.BERSERK_HELMET.get())) {
                    // Same lazy bake and flag copy as the archer helmet, using the berserk layer.
                    if (berserkModel == null) {
                        berserkModel = new BerserkHelmetModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(BerserkHelmetModel.LAYER_LOCATION));
                    }
                    berserkModel.young = defaultModel.young;
                    berserkModel.riding = defaultModel.riding;
                    berserkModel.attackTime = defaultModel.attackTime;
                    return berserkModel;
                } else if (itemStack.is(NadveModItems.ROYAL_GUARD_HELMET.get()) || itemStack.is(NadveModItems.ROYAL_GUARD_CHESTPLATE.get()) || itemStack.is(NadveModItems.ROYAL_GUARD_LEGGINGS.get()) || itemStack.is(NadveModItems.ROYAL_GUARD_BOOTS.get())) {
                    // Each slot keeps its own cached model, because the model is built for the slot
                    // passed in.
                    RoyalGuardArmorModel<LivingEntity> model;
                    // Slots are tested as legs, feet, head, and then a fallback. For example,
                    // royal guard boots in `FEET` resolve to `royalGuardModelBoots`, while `CHEST`
                    // or any slot not named here lands in the chest branch.
                    if (armorSlot == EquipmentSlot.LEGS) {
                        if (royalGuardModelLegs == null) {
                            // The slot is passed to the constructor only when the model is first
                            // baked, so each cache field stays tied to the slot that created it.
                            royalGuardModelLegs = new RoyalGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(RoyalGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        // The local model is pointed at the legs model so the pose copy below and
                        // the return work for every slot.
                        model = royalGuardModelLegs;
                    } else if (armorSlot == EquipmentSlot.FEET) {
                        if (royalGuardModelBoots == null) {
                            royalGuardModelBoots = new RoyalGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(RoyalGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = royalGuardModelBoots;
                    } else if (armorSlot == EquipmentSlot.HEAD) {
                        if (royalGuardModelHead == null) {
                            royalGuardModelHead = new RoyalGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(RoyalGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = royalGuardModelHead;
                    } else {
                        if (royalGuardModelChest == null) {
                            royalGuardModelChest = new RoyalGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(RoyalGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = royalGuardModelChest;
                    }
                    // The flags are copied after the slot branch so that a single copy serves
                    // whichever cached model was chosen.
                    model.young = defaultModel.young;
                    model.riding = defaultModel.riding;
                    model.attackTime = defaultModel.attackTime;
                    return model;
                } else if (itemStack.is(NadveModItems.TOWER_GUARD_HELMET.get()) || itemStack.is(NadveModItems.TOWER_GUARD_CHESTPLATE.get()) || itemStack.is(NadveModItems.TOWER_GUARD_LEGGINGS.get()) || itemStack.is(NadveModItems.TOWER_GUARD_BOOTS.get())) {
                    // Same slot split as the royal guard set: a cached model per slot.
                    TowerGuardArmorModel<LivingEntity> model;
                    // Mirrors the royal guard branch: legs, feet, head, then the chest fallback,
                    // each slot with its own lazily baked tower guard model.
                    if (armorSlot == EquipmentSlot.LEGS) {
                        if (towerGuardModelLegs == null) {
                            towerGuardModelLegs = new TowerGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(TowerGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = towerGuardModelLegs;
                    } else if (armorSlot == EquipmentSlot.FEET) {
                        if (towerGuardModelBoots == null) {
                            towerGuardModelBoots = new TowerGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(TowerGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = towerGuardModelBoots;
                    } else if (armorSlot == EquipmentSlot.HEAD) {
                        if (towerGuardModelHead == null) {
                            towerGuardModelHead = new TowerGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(TowerGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = towerGuardModelHead;
                    } else {
                        if (towerGuardModelChest == null) {
                            towerGuardModelChest = new TowerGuardArmorModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(TowerGuardArmorModel.LAYER_LOCATION), armorSlot);
                        }
                        model = towerGuardModelChest;
                    }
                    // The flags are refreshed for the same reason as above, since the tower guard
                    // models are shared across wearers too.
                    model.young = defaultModel.young;
                    model.riding = defaultModel.riding;
                    model.attackTime = defaultModel.attackTime;
                    return model;
                }
                // Reached only if the stack matches none of the families, for example when the
                // extension is asked about an item it was not written for.
                return defaultModel;
            }
        }, NadveModItems.ARCHER_HELMET.get(), NadveModItems.BERSERK_HELMET.get(), NadveModItems.ROYAL_GUARD_HELMET.get(), NadveModItems.ROYAL_GUARD_CHESTPLATE.get(), NadveModItems.ROYAL_GUARD_LEGGINGS.get(), NadveModItems.ROYAL_GUARD_BOOTS.get(), NadveModItems.TOWER_GUARD_HELMET.get(), NadveModItems.TOWER_GUARD_CHESTPLATE.get(), NadveModItems.TOWER_GUARD_LEGGINGS.get(), NadveModItems.TOWER_GUARD_BOOTS.get());
    }

    /**
     * Only pillagers and vindicators get the head-armour layer. Other illager renderers are left
     * as they are.
     */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        addIllagerArmorLayer(event, EntityType.PILLAGER);
        addIllagerArmorLayer(event, EntityType.VINDICATOR);
    }

    private static void addIllagerArmorLayer(EntityRenderersEvent.AddLayers event, EntityType<? extends AbstractIllager> entityType) {
        // If no renderer is registered for the type, or it is not a `LivingEntityRenderer`, the
        // pattern fails and nothing is added.
        if (event.getRenderer(entityType) instanceof LivingEntityRenderer<?, ?> livingRenderer) {
            // The cast widens the renderer's generic types to `LivingEntity` so it can accept an
            // `IllagerArmorLayer`. Generics are erased at runtime, so the cast itself performs no
            // check.
            @SuppressWarnings("unchecked")
            LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> genericRenderer = (LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>>) livingRenderer;
            genericRenderer.addLayer(new IllagerArmorLayer(genericRenderer));
        }
    }

    /**
     * Draws only the helmet slot on top of the parent renderer's model, taking the item's custom
     * model when it has one.
     */
    private static class IllagerArmorLayer extends RenderLayer<LivingEntity, EntityModel<LivingEntity>> {
        public IllagerArmorLayer(RenderLayerParent<LivingEntity, EntityModel<LivingEntity>> parent) {
            super(parent);
        }

        @Override
        public void render(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            // An empty head slot or a non-armour item, such as a block worn on the head, returns
            // before any model is built.
            ItemStack stack = entity.getItemBySlot(EquipmentSlot.HEAD);
            if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) {
                return;
            }

            // A fresh outer armour humanoid model is built here on each call. It is only a
            // fallback, returned unchanged when the helmet's client extension has no model of its
            // own.
            HumanoidModel defaultModel = new HumanoidModel(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
            // `IClientItemExtensions.of` yields the extension registered for the item, or a
            // default one whose method hands back `defaultModel`.
            HumanoidModel armorModel = IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, EquipmentSlot.HEAD, defaultModel);

            // This overrides the young flag the extension copied from `defaultModel`, which is
            // freshly built and not tied to the entity, with the real entity's baby state.
            armorModel.young = entity.isBaby();
            // `setupAnim` poses the humanoid head from yaw and pitch. When the parent is an
            // `IllagerModel`, the next block replaces that pose.
            armorModel.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            // The illager head pivot and rotation are copied onto the armour head so the helmet
            // sits on and turns with the illager's own head rather than a player-shaped one.
            if (getParentModel() instanceof IllagerModel<?> illagerModel) {
                ModelPart parentHead = illagerModel.getHead();
                ModelPart armorHead = armorModel.head;
                armorHead.x = parentHead.x;
                armorHead.y = parentHead.y;
                armorHead.z = parentHead.z;
                armorHead.xRot = parentHead.xRot;
                armorHead.yRot = parentHead.yRot;
                armorHead.zRot = parentHead.zRot;
            }

            // The pattern match binds the typed `armorItem` that the material lookup below needs.
            if (!(stack.getItem() instanceof ArmorItem armorItem)) {
                return;
            }

            // A material with no texture layers has nothing to draw, so the method stops without
            // rendering.
            List<ArmorMaterial.Layer> layers = armorItem.getMaterial().value().layers();
            if (layers.isEmpty()) {
                return;
            }

            // Only the first layer is used, and `texture(false)` picks its outer-armour texture
            // rather than the inner-layer one; any further layers are not drawn.
            ResourceLocation texture = layers.getFirst().texture(false);

            // Only the head part is rendered, with the entity's packed light and `NO_OVERLAY`, so
            // no hurt tint is applied. The push and pop keep the pose stack balanced for later
            // layers.
            poseStack.pushPose();
            armorModel.head.render(poseStack, buffer.getBuffer(armorModel.renderType(texture)), packedLight, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }
}
