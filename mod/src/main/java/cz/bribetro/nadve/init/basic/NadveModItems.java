/*
 * Declares the items of the nadve namespace on one deferred register: spawn eggs tied to the mod's
 * entity holders, a helmet for two sets, full four-piece sets for two more, a spear and a
 * single-stack totem. Each supplier runs only when the register fires, so the entity holders and
 * armour materials it references are touched then, not at class load. Armour durability is derived
 * per slot from a shared factor of 15.
 */
package cz.bribetro.nadve.init.basic;

import cz.bribetro.nadve.init.other.NadveModEntities;
import cz.bribetro.nadve.item.CustomArmorItem;
import cz.bribetro.nadve.item.SpearItem;
import cz.bribetro.nadve.item.TotemOfHealing;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item registrations for the "nadve" namespace; each entry is created lazily when the register
 * fires.
 */
public class NadveModItems {
    /**
     * Nothing here exists until this register is attached to the mod event bus; the DeferredItem
     * fields stay unbound, so their get() must not be called before registration.
     */
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("nadve");

    // ── Spawn Eggs ──

    public static final DeferredItem<Item> ENDERMAN_SENTRY_SPAWN_EGG = REGISTRY.register("endermansentry_spawn_egg",
            () -> new DeferredSpawnEggItem(NadveModEntities.ENDERMAN_SENTRY, 0x161616, 0x000000, new Item.Properties()));

    /**
     * Spawn egg colours are packed 0xRRGGBB ints: base colour first, spots second.
     */
    public static final DeferredItem<Item> INVOKER_SPAWN_EGG = REGISTRY.register("invoker_spawn_egg",
            () -> new DeferredSpawnEggItem(NadveModEntities.INVOKER, 0x943F61, 0xFFFF00, new Item.Properties()));

    /**
     * The egg receives the entity holder rather than a resolved type, so the enchanter type is
     * looked up when the egg is used, not when the item is built.
     */
    public static final DeferredItem<Item> ENCHANTER_SPAWN_EGG = REGISTRY.register("enchanter_spawn_egg",
            () -> new DeferredSpawnEggItem(NadveModEntities.ENCHANTER, 0x4B3D2B, 0xFFD700, new Item.Properties()));

    /**
     * A mid grey base with near-black spots.
     */
    public static final DeferredItem<Item> ROYAL_GUARD_SPAWN_EGG = REGISTRY.register("royal_guard_spawn_egg",
            () -> new DeferredSpawnEggItem(NadveModEntities.ROYAL_GUARD, 0x727272, 0x2D2D2D, new Item.Properties()));

    /**
     * A darker grey base than the royal guard egg, with near-black spots.
     */
    public static final DeferredItem<Item> TOWER_GUARD_SPAWN_EGG = REGISTRY.register("tower_guard_spawn_egg",
            () -> new DeferredSpawnEggItem(NadveModEntities.TOWER_GUARD, 0x4C4C4C, 0x1A1A1A, new Item.Properties()));

    // ── Armor: Archer ──

    public static final DeferredItem<Item> ARCHER_HELMET = REGISTRY.register("archer_helmet",
            () -> new CustomArmorItem(NadveModArmorMaterials.ARCHER, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));

    // ── Armor: Berserk ──

    public static final DeferredItem<Item> BERSERK_HELMET = REGISTRY.register("berserk_helmet",
            () -> new CustomArmorItem(NadveModArmorMaterials.BERSERK, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));

    // ── Armor: Royal Guard ──

    public static final DeferredItem<Item> ROYAL_GUARD_HELMET = REGISTRY.register("royal_guard_helmet",
            () -> new CustomArmorItem(NadveModArmorMaterials.ROYAL_GUARD, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));
    /**
     * All four Royal Guard pieces share one material, so they share its repair rules; like every
     * armour piece here they take iron's durability factor, 15.
     */
    public static final DeferredItem<Item> ROYAL_GUARD_CHESTPLATE = REGISTRY.register("royal_guard_chestplate",
            () -> new CustomArmorItem(NadveModArmorMaterials.ROYAL_GUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))));
    /**
     * Type.getDurability multiplies the slot's base value by the factor; leggings have base 15, so
     * 15 × 15 = 225 uses, against 165 for the helmet and 240 for the chestplate.
     */
    public static final DeferredItem<Item> ROYAL_GUARD_LEGGINGS = REGISTRY.register("royal_guard_leggings",
            () -> new CustomArmorItem(NadveModArmorMaterials.ROYAL_GUARD, ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))));
    /**
     * Boots have base 13, so 13 × 15 = 195 uses, the lowest of the set.
     */
    public static final DeferredItem<Item> ROYAL_GUARD_BOOTS = REGISTRY.register("royal_guard_boots",
            () -> new CustomArmorItem(NadveModArmorMaterials.ROYAL_GUARD, ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))));

    // ── Armor: Tower Guard ──

    public static final DeferredItem<Item> TOWER_GUARD_HELMET = REGISTRY.register("tower_guard_helmet",
            () -> new CustomArmorItem(NadveModArmorMaterials.TOWER_GUARD, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));
    /**
     * Tower Guard pieces follow the same pattern: one material, one registration per slot type.
     */
    public static final DeferredItem<Item> TOWER_GUARD_CHESTPLATE = REGISTRY.register("tower_guard_chestplate",
            () -> new CustomArmorItem(NadveModArmorMaterials.TOWER_GUARD, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))));
    /**
     * Durability matches the royal guard leggings (225); only the material, and what depends on
     * it, differs.
     */
    public static final DeferredItem<Item> TOWER_GUARD_LEGGINGS = REGISTRY.register("tower_guard_leggings",
            () -> new CustomArmorItem(NadveModArmorMaterials.TOWER_GUARD, ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))));
    /**
     * Like the royal guard boots, 195 uses.
     */
    public static final DeferredItem<Item> TOWER_GUARD_BOOTS = REGISTRY.register("tower_guard_boots",
            () -> new CustomArmorItem(NadveModArmorMaterials.TOWER_GUARD, ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))));

    // ── Weapons ──

    public static final DeferredItem<Item> SPEAR = REGISTRY.register("spear",
            () -> new SpearItem(Tiers.DIAMOND, 3, -2.4f, new Item.Properties()));

    /**
     * stacksTo(1) keeps each totem in its own slot; the second argument 4 goes to the
     * TotemOfHealing constructor, whose code decides its use.
     */
    public static final DeferredItem<Item> TOTEM_OF_HEALING = REGISTRY.register("totem_of_healing",
            () -> new TotemOfHealing(new Item.Properties().stacksTo(1), 4));
}
