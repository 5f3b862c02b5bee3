/*
 * Checks the client half of the mod: that renderers, model layers and armour models are
 * registered, and what the renderers actually draw. render() hands an entity to whichever renderer
 * the dispatcher holds and returns the vertices grouped by render type, so each check looks for a
 * texture's key, counts its vertices or compares their coordinates. defaultModel() marks three
 * fields, so the armour tests can see whether a returned model took its state from the base it was
 * given.
 */
package cz.bribetro.nadve.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import cz.bribetro.nadve.TestWorld;
import cz.bribetro.nadve.client.model.ArcherHelmetModel;
import cz.bribetro.nadve.client.model.BerserkHelmetModel;
import cz.bribetro.nadve.client.model.EnchanterModel;
import cz.bribetro.nadve.client.model.GuardModel;
import cz.bribetro.nadve.client.model.RoyalGuardArmorModel;
import cz.bribetro.nadve.client.model.TowerGuardArmorModel;
import cz.bribetro.nadve.client.renderer.EnchanterRenderer;
import cz.bribetro.nadve.client.renderer.GuardRenderer;
import cz.bribetro.nadve.client.renderer.InvokerRenderer;
import cz.bribetro.nadve.entity.EnchanterEntity;
import cz.bribetro.nadve.entity.InvokerEntity;
import cz.bribetro.nadve.init.basic.NadveModArmorMaterials;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EndermanRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.registries.DeferredItem;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    static {
        // Runs before the level field below is built, so TestWorld.level() finds the client
        // distribution already loaded and keeps it.
        ModLoader.load(Dist.CLIENT);
    }

    private final ServerLevel level = TestWorld.level();
    private final Minecraft minecraft = Minecraft.getInstance();

    /**
     * Vertices are looked up by render type, so a texture only counts as drawn when it went
     * through entityCutoutNoCull; held items and guard armour use other types and are keyed by
     * hand below.
     */
    private static RenderType entity(String texture) { return RenderType.entityCutoutNoCull(ResourceLocation.parse(texture)); }

    /**
     * Each call draws into a new buffer at partial tick 0 and yaw 0, so results of separate calls
     * never mix; the cast is unchecked because the renderer's generic type is not known here.
     */
    @SuppressWarnings("unchecked")
    private <T extends Entity> Map<RenderType, List<Vector3f>> render(T entity) {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        ((EntityRenderer<T>) minecraft.getEntityRenderDispatcher().getRenderer(entity)).render(entity, 0f, 0f, new PoseStack(), buffer, 15728880);
        return buffer.getVertices();
    }

    /**
     * The armour tests assert young, riding and an attackTime of 0.25 on each model they get back,
     * which shows that the model took its state from this base.
     */
    private HumanoidModel<LivingEntity> defaultModel() {
        HumanoidModel<LivingEntity> model = new HumanoidModel<>(minecraft.getEntityModels().bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
        model.young = true;
        model.riding = true;
        model.attackTime = 0.25f;
        return model;
    }

    @Test
    void registersRenderersLayersArmourModelsAndTheIllagerHelmetLayer() {
        var dispatcher = minecraft.getEntityRenderDispatcher();
        assertTrue(dispatcher.getRenderer(NadveModEntities.ENDERMAN_SENTRY.get()) instanceof EndermanRenderer);
        assertTrue(dispatcher.getRenderer(NadveModEntities.ENCHANTER.get()) instanceof EnchanterRenderer);
        assertTrue(dispatcher.getRenderer(NadveModEntities.ROYAL_GUARD.get()) instanceof GuardRenderer<?>);
        assertTrue(dispatcher.getRenderer(NadveModEntities.TOWER_GUARD.get()) instanceof GuardRenderer<?>);
        assertTrue(dispatcher.getRenderer(NadveModEntities.INVOKER.get()) instanceof InvokerRenderer);
        // Baking each layer checks that a definition was registered for it; a missing one makes
        // bakeLayer throw and fails the test.
        for (var layer : List.of(EnchanterModel.LAYER_LOCATION, ArcherHelmetModel.LAYER_LOCATION, BerserkHelmetModel.LAYER_LOCATION,
                RoyalGuardArmorModel.LAYER_LOCATION, TowerGuardArmorModel.LAYER_LOCATION, GuardModel.LAYER_LOCATION)) {
            minecraft.getEntityModels().bakeLayer(layer);
        }
        // Client extensions must differ from DEFAULT exactly for the ArmorItem entries of the
        // registry: an armour item without its own model, or any other item given one, fails here.
        for (var item : NadveModItems.REGISTRY.getEntries()) {
            boolean armour = item.get() instanceof net.minecraft.world.item.ArmorItem;
            assertEquals(armour, IClientItemExtensions.of(new ItemStack(item.get())) != IClientItemExtensions.DEFAULT);
        }
        for (EntityType<?> type : List.of(EntityType.PILLAGER, EntityType.VINDICATOR)) {
            // Both illager renderers must end up with exactly two layers, the added one second; it
            // is matched by its class's simple name only.
            LivingEntityRenderer<?, ?> renderer = (LivingEntityRenderer<?, ?>) dispatcher.getRenderer(type);
            assertEquals(2, renderer.getLayers().size());
            assertEquals("IllagerArmorLayer", renderer.getLayers().get(1).getClass().getSimpleName());
        }
    }

    @Test
    void eachArmourPieceGetsItsOwnModelCarryingTheWearersState() {
        LivingEntity wearer = EntityType.VINDICATOR.create(level);
        Map<DeferredItem<Item>, Class<?>> helmets = Map.of(NadveModItems.ARCHER_HELMET, ArcherHelmetModel.class, NadveModItems.BERSERK_HELMET, BerserkHelmetModel.class);
        helmets.forEach((item, type) -> assertTrue(type.isInstance(model(wearer, item, EquipmentSlot.HEAD))));
        for (var set : List.of(
                List.of(NadveModItems.ROYAL_GUARD_HELMET, NadveModItems.ROYAL_GUARD_CHESTPLATE, NadveModItems.ROYAL_GUARD_LEGGINGS, NadveModItems.ROYAL_GUARD_BOOTS),
                List.of(NadveModItems.TOWER_GUARD_HELMET, NadveModItems.TOWER_GUARD_CHESTPLATE, NadveModItems.TOWER_GUARD_LEGGINGS, NadveModItems.TOWER_GUARD_BOOTS))) {
            Class<?> type = set.get(0) == NadveModItems.ROYAL_GUARD_HELMET ? RoyalGuardArmorModel.class : TowerGuardArmorModel.class;
            // Legs and feet asked for first, as a wearer's layers may.
            HumanoidModel<?> legs = model(wearer, set.get(2), EquipmentSlot.LEGS), feet = model(wearer, set.get(3), EquipmentSlot.FEET);
            HumanoidModel<?> head = model(wearer, set.get(0), EquipmentSlot.HEAD), chest = model(wearer, set.get(1), EquipmentSlot.CHEST);
            // Each piece must carry young, riding and attackTime 0.25 over from the base model
            // that model() passes in.
            for (HumanoidModel<?> model : List.of(head, chest, legs, feet)) {
                assertTrue(type.isInstance(model));
                assertTrue(model.young && model.riding);
                assertEquals(0.25f, model.attackTime);
            }
            // Four distinct objects in the set mean that no two slots share one model instance.
            assertEquals(4, new java.util.HashSet<>(List.of(head, chest, legs, feet)).size());
            // Each model must show only the parts of its own slot, whatever order the slots were
            // asked in: the head piece shows the head and hides leg and arm, the chestplate shows
            // the arm and hides the head, and the leggings show the leg and hide the head.
            assertTrue(head.head.visible && !head.rightLeg.visible && !head.rightArm.visible);
            assertTrue(chest.rightArm.visible && !chest.head.visible);
            assertTrue(legs.rightLeg.visible && !legs.head.visible);
            // A second request for the head returns the very same object, so a model is reused for
            // the same item and slot.
            assertSame(head, model(wearer, set.get(0), EquipmentSlot.HEAD));
        }
        HumanoidModel<LivingEntity> original = defaultModel();
        ItemStack spear = new ItemStack(NadveModItems.SPEAR.get());
        // Handed a spear stack instead of the helmet, the archer helmet's extensions must give
        // back the base model itself, unchanged.
        assertSame(original, IClientItemExtensions.of(new ItemStack(NadveModItems.ARCHER_HELMET.get())).getHumanoidArmorModel(wearer, spear, EquipmentSlot.HEAD, original));
    }

    /**
     * Wraps the item in a new stack and asks that stack's client extensions, each time with a new
     * defaultModel() as the base.
     */
    private HumanoidModel<?> model(LivingEntity wearer, DeferredItem<Item> item, EquipmentSlot slot) {
        ItemStack stack = new ItemStack(item.get());
        return IClientItemExtensions.of(stack).getHumanoidArmorModel(wearer, stack, slot, defaultModel());
    }

    @Test
    void illagersWearTheirHelmetOnTheirHead() {
        Pillager pillager = EntityType.PILLAGER.create(level);
        RenderType helmet = entity("nadve:textures/models/armor/archer_helmet_layer_1.png");
        // Neither an empty head slot nor a stone block in it may draw anything with the archer
        // helmet texture.
        assertFalse(render(pillager).containsKey(helmet));
        pillager.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.STONE));
        assertFalse(render(pillager).containsKey(helmet));

        pillager.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.ARCHER_HELMET.get()));
        List<Vector3f> drawn = render(pillager).get(helmet);
        // 24 vertices make one box: six faces of four vertices each.
        assertEquals(24, drawn.size());
        float top = (float) drawn.stream().mapToDouble(Vector3f::y).min().orElseThrow();

        // Lower the illager's head: the helmet follows it.
        @SuppressWarnings("unchecked")
        var renderer = (LivingEntityRenderer<Pillager, IllagerModel<Pillager>>) minecraft.getEntityRenderDispatcher().getRenderer(pillager);
        // The renderer and its model come from the dispatcher and are shared by every later
        // render, so the head is set back to 0 before the assertion, where a failure would
        // otherwise leave it moved; 4 model units over 16 per block gives the expected shift of
        // 0.25.
        renderer.getModel().getHead().y = 4f;
        float lowered = (float) render(pillager).get(helmet).stream().mapToDouble(Vector3f::y).min().orElseThrow();
        renderer.getModel().getHead().y = 0f;
        assertEquals(top + 0.25f, lowered, 1.0e-5);

        Vindicator vindicator = EntityType.VINDICATOR.create(level);
        vindicator.setItemSlot(EquipmentSlot.HEAD, new ItemStack(NadveModItems.BERSERK_HELMET.get()));
        assertEquals(24, render(vindicator).get(entity("nadve:textures/models/armor/berserk_helmet_layer_1.png")).size());

        // A helmet with no model of its own is drawn on the outer armour layer: a head 8 wide, 1 more each side.
        vindicator.setItemSlot(EquipmentSlot.HEAD, new ItemStack(new ArmorItem(NadveModArmorMaterials.ARCHER, ArmorItem.Type.HELMET, new Item.Properties())));
        // This item is built here and never registered, so it is not among the armour items
        // checked above, yet its vertices are still keyed by the archer helmet texture; 10 model
        // units over 16 per block gives 0.625.
        List<Vector3f> plain = render(vindicator).get(helmet);
        double width = plain.stream().mapToDouble(Vector3f::x).max().orElseThrow() - plain.stream().mapToDouble(Vector3f::x).min().orElseThrow();
        assertEquals(10 / 16.0, width, 1.0e-5);
    }

    @Test
    void theEnchanterDrawsABeamToEachLinkedMob() {
        // The player is 30 blocks off along z, and both vindicators target it from 8 blocks to
        // either side of the enchanter.
        var player = TestWorld.player(level, 0.5, 30.5);
        EnchanterEntity enchanter = NadveModEntities.ENCHANTER.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);
        enchanter.setTarget(player);
        for (double x : new double[] {8.5, -8.5}) {
            Vindicator fighter = EntityType.VINDICATOR.create(level);
            fighter.moveTo(x, 64, 0.5, 0f, 0f);
            fighter.setTarget(player);
            level.addFreshEntity(fighter);
        }
        Map<RenderType, List<Vector3f>> before = render(enchanter);
        assertTrue(before.containsKey(entity("nadve:textures/entity/enchanter.png")));
        RenderType beam = entity("minecraft:textures/entity/end_crystal/end_crystal_beam.png");
        assertFalse(before.containsKey(beam));

        // Thirty ticks give the enchanter time to link both fighters, which are then read back
        // from its client-side list.
        TestWorld.tick(level, 30);
        List<LivingEntity> linked = enchanter.getEnchantedMobsClient();
        assertEquals(2, linked.size());
        List<Vector3f> beams = render(enchanter).get(beam);
        // Sixteen vertices for two links make eight per beam, which is what is left once one link
        // is dropped below.
        assertEquals(16, beams.size());
        LivingEntity first = linked.getFirst();
        // Vertices are relative to the enchanter: the first sits 0.12 below its eye, and the
        // third, where the beam ends, has the first linked mob's x offset and a y of half that
        // mob's height plus 0.12.
        assertEquals(new Vector3f(0f, enchanter.getEyeHeight() - 0.12f, 0f), beams.get(0));
        Vector3f end = beams.get(2);
        assertEquals((float) (first.getX() - enchanter.getX()), end.x, 1.0e-5);
        assertEquals(first.getBbHeight() * 0.5f + 0.12f, end.y, 1.0e-5);

        // Within ten ticks the server drops the dead mob and syncs the rest.
        first.hurt(level.damageSources().generic(), 1000f);
        TestWorld.tick(level, 10);
        assertEquals(8, render(enchanter).get(beam).size());
    }

    @Test
    void guardsAndTheInvokerWearTheirTexturesItemsAndArmour() {
        // The royal guard is drawn with the vindicator texture, its netherite axe and shield under
        // entityCutout, and both royal guard armour textures under armorCutoutNoCull.
        var guard = NadveModEntities.ROYAL_GUARD.get().spawn(level, new BlockPos(0, 64, 0), MobSpawnType.SPAWN_EGG);
        Map<RenderType, List<Vector3f>> drawn = render(guard);
        assertTrue(drawn.containsKey(entity("minecraft:textures/entity/illager/vindicator.png")));
        assertTrue(drawn.containsKey(RenderType.entityCutout(ResourceLocation.parse("minecraft:textures/item/netherite_axe.png"))));
        assertTrue(drawn.containsKey(RenderType.entityCutout(ResourceLocation.parse("minecraft:textures/item/shield.png"))));
        assertTrue(drawn.containsKey(RenderType.armorCutoutNoCull(ResourceLocation.parse("nadve:textures/models/armor/royal_guard_layer_1.png"))));
        assertTrue(drawn.containsKey(RenderType.armorCutoutNoCull(ResourceLocation.parse("nadve:textures/models/armor/royal_guard_layer_2.png"))));

        InvokerEntity invoker = NadveModEntities.INVOKER.get().spawn(level, new BlockPos(5, 64, 5), MobSpawnType.SPAWN_EGG);
        invoker.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
        RenderType sword = RenderType.entityCutout(ResourceLocation.parse("minecraft:textures/item/stone_sword.png"));
        drawn = render(invoker);
        assertTrue(drawn.containsKey(entity("nadve:textures/entity/ivoker.png")));
        // Holding a sword is not enough for it to be drawn: it appears only once the invoker has a
        // target and, one tick later, is casting.
        assertFalse(drawn.containsKey(sword));
        invoker.setTarget(TestWorld.player(level, 5.5, 20.5));
        level.tick();
        assertTrue(invoker.isCastingSpell());
        assertTrue(render(invoker).containsKey(sword));
    }
}
