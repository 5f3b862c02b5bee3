/*
 * Checks that the mod loads as expected: its registered items and entity types, the creative tab
 * and its name, the dragon's max health, the absence of client item extensions on a dedicated
 * server, and the item model and texture resources on the classpath. The first test reads the item
 * ids once and reuses that list to check the tab. The second test walks every nadve item, opens
 * its model JSON and, when the model lists textures, looks up the layer0 image.
 */
package cz.bribetro.nadve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.basic.NadveModTabs;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Server level used only to create entity instances in the first test.
     */
    private final ServerLevel level = TestWorld.level();

    @Test
    void loadsEveryEntryWithItsAttributesTabAndMixins() {
        // The list comparison below is order-sensitive, so the registry must iterate nadve items
        // in exactly the expected order.
        List<String> items = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("nadve")).map(ResourceLocation::getPath).toList();
        assertEquals(List.of("endermansentry_spawn_egg", "invoker_spawn_egg", "enchanter_spawn_egg", "royal_guard_spawn_egg",
                "tower_guard_spawn_egg", "archer_helmet", "berserk_helmet", "royal_guard_helmet", "royal_guard_chestplate",
                "royal_guard_leggings", "royal_guard_boots", "tower_guard_helmet", "tower_guard_chestplate", "tower_guard_leggings",
                "tower_guard_boots", "spear", "totem_of_healing"), items);

        List<String> types = BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("nadve")).map(ResourceLocation::getPath).toList();
        assertEquals(List.of("enchanter", "royal_guard", "tower_guard", "invoker", "enderman_sentry"), types);
        for (String type : types) {
            // create can return null, which the next assertion catches before the health check.
            LivingEntity entity = (LivingEntity) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("nadve", type)).create(level);
            assertNotNull(entity);
            // A freshly created entity should start at full health.
            assertEquals(entity.getMaxHealth(), entity.getHealth());
        }

        List<String> tab = NadveModTabs.NADVE_TAB.get().getDisplayItems().stream().map(ItemStack::getItem)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
        // The tab must show the same item paths, in the same order, as the registry.
        assertEquals(items, tab);
        // Also ties the tab's size to the number of entries in the item deferred register.
        assertEquals(NadveModItems.REGISTRY.getEntries().size(), tab.size());
        assertEquals("New Adventures", NadveModTabs.NADVE_TAB.get().getDisplayName().getString());

        EnderDragon dragon = EntityType.ENDER_DRAGON.create(level);
        assertEquals(512.0f, dragon.getMaxHealth());

        // A dedicated server registers no client subscriber.
        assertNull(Minecraft.getInstance());
        // With no client present, the archer helmet resolves to the default extensions.
        assertSame(IClientItemExtensions.DEFAULT, IClientItemExtensions.of(new ItemStack(NadveModItems.ARCHER_HELMET.get())));
    }

    /** Every nadve item has its item model, and every layer0 texture a model names is there. */
    @Test
    void everyItemHasItsModelAndItsTexture() throws java.io.IOException {
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals("nadve")) continue;
            // A missing resource yields a null stream, and try-with-resources closes the stream
            // after each item.
            try (var model = getClass().getResourceAsStream("/assets/nadve/models/item/" + id.getPath() + ".json")) {
                assertNotNull(model, "model of " + id);
                JsonObject json = JsonParser.parseReader(new InputStreamReader(model, StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(json.has("parent"), "parent of " + id);
                // A model with only a parent and no textures block has no texture to check.
                if (!json.has("textures")) continue;
                // A layer0 value without a namespace parses into the minecraft namespace, so the
                // texture is looked up there.
                ResourceLocation texture = ResourceLocation.parse(json.getAsJsonObject("textures").get("layer0").getAsString());
                assertNotNull(getClass().getResource("/assets/" + texture.getNamespace() + "/textures/" + texture.getPath() + ".png"), "texture of " + id);
            }
        }
    }
}
