/*
 * Mod entry point: the constructor attaches the block, item, armor material, tab and entity
 * deferred registers to the mod event bus and adds a common setup listener that only logs. The
 * nested subscriber later answers EntityAttributeCreationEvent with an attribute map for each of
 * the five custom entity types, read through holders that those registers have filled by then.
 */
package cz.bribetro.nadve;

import com.mojang.logging.LogUtils;

import cz.bribetro.nadve.entity.EnchanterEntity;
import cz.bribetro.nadve.entity.EndermanSentryEntity;
import cz.bribetro.nadve.entity.InvokerEntity;
import cz.bribetro.nadve.entity.RoyalGuardEntity;
import cz.bribetro.nadve.entity.TowerGuardEntity;
import cz.bribetro.nadve.init.basic.NadveModArmorMaterials;
import cz.bribetro.nadve.init.basic.NadveModBlocks;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.basic.NadveModTabs;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.slf4j.Logger;

@Mod(NadveMod.MODID)
public class NadveMod {
    public static final String MODID = "nadve";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each deferred register is attached to the mod bus so its entries are created during
     * registration. Entities must be registered here for the attribute event below to find them.
     */
    public NadveMod(IEventBus bus) {
        NadveModBlocks.REGISTRY.register(bus);
        NadveModItems.REGISTRY.register(bus);
        NadveModArmorMaterials.REGISTRY.register(bus);
        NadveModTabs.REGISTRY.register(bus);
        NadveModEntities.REGISTRY.register(bus);
        // addListener picks the event type from commonSetup's parameter, FMLCommonSetupEvent.
        bus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("NADVE MOD: Common Setup");
    }

    /**
     * Mod-bus subscriber that supplies attributes for the custom entities.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD)
    public static class NadveModEvents {
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // get() resolves here because attribute creation fires after registration has bound
            // the holders; each entry pairs a type with the map its createAttributes builder
            // produces.
            event.put(NadveModEntities.ENDERMAN_SENTRY.get(), EndermanSentryEntity.createAttributes().build());
            event.put(NadveModEntities.INVOKER.get(), InvokerEntity.createAttributes().build());
            event.put(NadveModEntities.ENCHANTER.get(), EnchanterEntity.createAttributes().build());
            event.put(NadveModEntities.ROYAL_GUARD.get(), RoyalGuardEntity.createAttributes().build());
            event.put(NadveModEntities.TOWER_GUARD.get(), TowerGuardEntity.createAttributes().build());
        }
    }
}
