/*
 * Registers five monster entity types in the "nadve" namespace through a NeoForge deferred
 * register. Each holder resolves to its type only after REGISTRY has been attached to the mod
 * event bus and registration has run. The raid mixin reads four of these holders with get() while
 * spawning waves.
 */
package cz.bribetro.nadve.init.other;

import cz.bribetro.nadve.entity.EnchanterEntity;
import cz.bribetro.nadve.entity.EndermanSentryEntity;
import cz.bribetro.nadve.entity.InvokerEntity;
import cz.bribetro.nadve.entity.RoyalGuardEntity;
import cz.bribetro.nadve.entity.TowerGuardEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class NadveModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "nadve");

    /**
     * Each supplier gets the resource key of its registry name, and the string form of that key
     * becomes the type's build name. The hitbox is 0.6 blocks wide and 1.95 blocks tall.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnchanterEntity>> ENCHANTER = REGISTRY.register("enchanter",
            key -> EntityType.Builder.of(EnchanterEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.95f)
                    .build(key.toString()));

    public static final DeferredHolder<EntityType<?>, EntityType<RoyalGuardEntity>> ROYAL_GUARD = REGISTRY.register("royal_guard",
            key -> EntityType.Builder.of(RoyalGuardEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.95f)
                    .build(key.toString()));

    public static final DeferredHolder<EntityType<?>, EntityType<TowerGuardEntity>> TOWER_GUARD = REGISTRY.register("tower_guard",
            key -> EntityType.Builder.of(TowerGuardEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.95f)
                    .build(key.toString()));

    public static final DeferredHolder<EntityType<?>, EntityType<InvokerEntity>> INVOKER = REGISTRY.register("invoker",
            key -> EntityType.Builder.of(InvokerEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.95f)
                    .build(key.toString()));

    /**
     * Uses the same width as the others but a taller 2.9-block hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EndermanSentryEntity>> ENDERMAN_SENTRY = REGISTRY.register("enderman_sentry",
            key -> EntityType.Builder.of(EndermanSentryEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 2.9f)
                    .build(key.toString()));
}
