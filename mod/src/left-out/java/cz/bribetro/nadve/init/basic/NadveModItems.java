/*
 * Declares every item of the mod in one deferred register: four spawn eggs tied to the custom
 * entity types, helmets for the archer and berserk sets, full four-piece royal guard and tower
 * guard sets, a spear and a healing totem. Each field holds a DeferredItem handle returned by
 * REGISTRY.register. The item behind a handle exists only after NadveMod attaches REGISTRY to the
 * mod bus and registration runs, so get() belongs in code that runs later. The spawn eggs receive
 * the entity holders themselves, so the entity types resolve only when an egg asks for them.
 */
package cz.bribetro.nadve.init.basic;

import cz.bribetro.nadve.init.other.NadveModEntities;
import cz.bribetro.nadve.item.CustomArmor;
import cz.bribetro.nadve.item.Spear;
import cz.bribetro.nadve.item.TotemOfHealing;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Items of the nadve namespace; each supplier runs only when the register fires, not at class
 * load.
 */
public class NadveModItems {
	/**
	 * The namespace is written out here instead of reading NadveMod.MODID, so the two strings must
	 * be changed together.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("nadve");

   /**
    * Colors are packed RGB integers, primary first and secondary second.
    */
   public static final DeferredItem<Item> INVOKER_SPAWN_EGG = REGISTRY.register(
       "invoker_spawn_egg",
        () -> new DeferredSpawnEggItem(
            NadveModEntities.INVOKER,
            9715553,
            16776960,
            new Item.Properties()
        )
    );

   /**
    * Each name passed to register becomes the item's registry path in this namespace and must be
    * unique within REGISTRY.
    */
   public static final DeferredItem<Item> ENCHANTER_SPAWN_EGG = REGISTRY.register(
       "enchanter_spawn_egg",
        () -> new DeferredSpawnEggItem(
            NadveModEntities.ENCHANTER,
            4930859,
            16766720,
            new Item.Properties()
        )
    );

   public static final DeferredItem<Item> ROYAL_GUARD_SPAWN_EGG = REGISTRY.register(
       "royal_guard_spawn_egg",
        () -> new DeferredSpawnEggItem(
            NadveModEntities.ROYAL_GUARD,
            7500402,
            2960685,
            new Item.Properties()
        )
    );

   public static final DeferredItem<Item> TOWER_GUARD_SPAWN_EGG = REGISTRY.register(
       "tower_guard_spawn_egg",
        () -> new DeferredSpawnEggItem(
            NadveModEntities.TOWER_GUARD,
            5000268,
            1710618,
            new Item.Properties()
        )
    );

   /**
    * Materials are passed as holders rather than resolved values, so item creation does not depend
    * on material registration order.
    */
   public static final DeferredItem<Item> ARCHER_HELMET = REGISTRY.register(
			"archer_helmet",
			() -> new CustomArmor(
					NadveModArmorMaterials.ARCHER,
					ArmorItem.Type.HELMET,
					new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))
			)
);

   /**
    * getDurability multiplies the slot's vanilla base value by 15, so a helmet gets 11 × 15 = 165
    * uses; setting durability also limits the stack to one.
    */
   public static final DeferredItem<Item> BERSERK_HELMET = REGISTRY.register(
			"berserk_helmet",
			() -> new CustomArmor(
					NadveModArmorMaterials.BERSERK,
					ArmorItem.Type.HELMET,
					new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))
			)
	);

   public static final DeferredItem<Item> ROYAL_GUARD_HELMET = REGISTRY.register(
			"royal_guard_helmet",
			() -> new CustomArmor(
					NadveModArmorMaterials.ROYAL_GUARD,
					ArmorItem.Type.HELMET,
					new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))
			)
	);
   /**
    * Chestplate durability works out to 16 × 15 = 240.
    */
   public static final DeferredItem<Item> ROYAL_GUARD_CHESTPLATE = REGISTRY.register(
			"royal_guard_chestplate",
			() -> new CustomArmor(
					NadveModArmorMaterials.ROYAL_GUARD,
					ArmorItem.Type.CHESTPLATE,
					new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))
			)
	);
   /**
    * Leggings durability works out to 15 × 15 = 225.
    */
   public static final DeferredItem<Item> ROYAL_GUARD_LEGGINGS = REGISTRY.register(
			"royal_guard_leggings",
			() -> new CustomArmor(
					NadveModArmorMaterials.ROYAL_GUARD,
					ArmorItem.Type.LEGGINGS,
					new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))
			)
	);
   /**
    * Boots durability works out to 13 × 15 = 195.
    */
   public static final DeferredItem<Item> ROYAL_GUARD_BOOTS = REGISTRY.register(
			"royal_guard_boots",
			() -> new CustomArmor(
					NadveModArmorMaterials.ROYAL_GUARD,
					ArmorItem.Type.BOOTS,
					new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))
			)
	);
   /**
    * The four tower guard pieces and the spear are what TowerGuardEntity equips at spawn; renaming
    * them changes that loadout.
    */
   public static final DeferredItem<Item> TOWER_GUARD_HELMET = REGISTRY.register(
			"tower_guard_helmet",
			() -> new CustomArmor(
					NadveModArmorMaterials.TOWER_GUARD,
					ArmorItem.Type.HELMET,
					new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))
			)
	);
   /**
    * Same slot and multiplier as the royal guard chestplate, so it also gets 240 durability; only
    * the material differs.
    */
   public static final DeferredItem<Item> TOWER_GUARD_CHESTPLATE = REGISTRY.register(
			"tower_guard_chestplate",
			() -> new CustomArmor(
					NadveModArmorMaterials.TOWER_GUARD,
					ArmorItem.Type.CHESTPLATE,
					new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))
			)
	);

   public static final DeferredItem<Item> TOWER_GUARD_LEGGINGS = REGISTRY.register(
			"tower_guard_leggings",
			() -> new CustomArmor(
					NadveModArmorMaterials.TOWER_GUARD,
					ArmorItem.Type.LEGGINGS,
					new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))
			)
	);
   /**
    * Like every armor piece here, the durability multiplier is 15, giving these boots 195 uses.
    */
   public static final DeferredItem<Item> TOWER_GUARD_BOOTS = REGISTRY.register(
			"tower_guard_boots",
			() -> new CustomArmor(
					NadveModArmorMaterials.TOWER_GUARD,
					ArmorItem.Type.BOOTS,
					new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))
			)
	);

   /**
    * The spear is capped at one per stack like the armor pieces.
    */
   public static final DeferredItem<Item> SPEAR = REGISTRY.register(
			"spear",
			() -> new Spear(
					Tiers.DIAMOND,
					3,
					-2.4F,
					new Item.Properties().stacksTo(1)
			)
	);

   /**
    * Here the Properties object comes first, unlike the other constructors in this class, and 4 is
    * passed to TotemOfHealing unchanged.
    */
   public static final DeferredItem<Item> TOTEM_OF_HEALING = REGISTRY.register(
			"totem_of_healing",
			() -> new TotemOfHealing(
					new Item.Properties().stacksTo(1),
					4
			)
	);
}
