/*
 * Registers the mod's armour materials through a deferred register under the "nadve" namespace.
 * Each material is built by register, which shares iron-like settings for enchantability, equip
 * sound, repair item and zero toughness. Only the per-slot defence values and the texture layer
 * name differ between materials.
 */
package cz.bribetro.nadve.init.basic;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class NadveModArmorMaterials {
		public static final DeferredRegister<ArmorMaterial> REGISTRY
				= DeferredRegister.create(Registries.ARMOR_MATERIAL, "nadve");

		/**
		 * Defence per slot sums to 15 (2+6+5+2); BERSERK and ROYAL_GUARD use the same values. The
		 * texture name passed here differs from the material name.
		 */
		public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ARCHER = register("archer",
          Map.of(ArmorItem.Type.HELMET, 2, ArmorItem.Type.CHESTPLATE, 6, ArmorItem.Type.LEGGINGS, 5,
              ArmorItem.Type.BOOTS, 2),
          "archer_helmet");

		public static final DeferredHolder<ArmorMaterial, ArmorMaterial> BERSERK = register("berserk",
          Map.of(ArmorItem.Type.HELMET, 2, ArmorItem.Type.CHESTPLATE, 6, ArmorItem.Type.LEGGINGS, 5,
              ArmorItem.Type.BOOTS, 2),
          "berserk_helmet");

		public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ROYAL_GUARD = register(
				"royal_guard",
				Map.of(
            ArmorItem.Type.HELMET,
            2,
            ArmorItem.Type.CHESTPLATE,
            6,
            ArmorItem.Type.LEGGINGS,
            5,
            ArmorItem.Type.BOOTS,
            2
        ),
				"royal_guard"
		);

		/**
		 * Lighter than the other materials, with defence summing to 10 (1+5+3+1).
		 */
		public static final DeferredHolder<ArmorMaterial, ArmorMaterial> TOWER_GUARD = register(
				"tower_guard",
				Map.of(
            ArmorItem.Type.HELMET,
            1,
            ArmorItem.Type.CHESTPLATE,
            5,
            ArmorItem.Type.LEGGINGS,
            3,
            ArmorItem.Type.BOOTS,
            1
        ),
				"tower_guard"
		);

		private static DeferredHolder<ArmorMaterial, ArmorMaterial> register(final String name,
                                                                       final Map<ArmorItem.Type, Integer> defense,
                                                                       final String texture) {
				// Map.of has no defined iteration order and rejects duplicate keys. Copying it
				// into an EnumMap gives an order keyed by ArmorItem.Type.
				final EnumMap<ArmorItem.Type, Integer> typeMap = new EnumMap<>(ArmorItem.Type.class);
				defense.forEach(typeMap::put);
				// The supplier runs only when the deferred register fires, not at class load.
				// Arguments are enchantability 9, iron equip sound, iron ingot repair, one texture
				// layer at nadve:texture, and zero toughness and knockback resistance.
				return REGISTRY.register(name,
            () -> new ArmorMaterial(
            typeMap,
            9,
            SoundEvents.ARMOR_EQUIP_IRON,
            () -> Ingredient.of(Items.IRON_INGOT),
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("nadve", texture))),
            0.0F,
            0.0F
        ));
		}
}
