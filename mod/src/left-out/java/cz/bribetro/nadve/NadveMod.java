/*
 * Sets up the mod when the loader constructs it. Four deferred registers (items, armor materials,
 * entities and the creative tab) are attached to the mod event bus, and a common-setup logger is
 * added. The instance itself is subscribed to the game bus so its server-start handler runs.
 * Static nested subscribers supply default attributes for the four custom mobs and log client
 * setup on the client only. The creative tab is filled from the item register, so every item
 * registered there appears in it with no further wiring.
 */
package cz.bribetro.nadve;

import com.mojang.logging.LogUtils;

import cz.bribetro.nadve.entity.EnchanterEntity;
import cz.bribetro.nadve.entity.InvokerEntity;
import cz.bribetro.nadve.entity.RoyalGuardEntity;
import cz.bribetro.nadve.entity.TowerGuardEntity;
import cz.bribetro.nadve.init.basic.NadveModArmorMaterials;
import cz.bribetro.nadve.init.basic.NadveModItems;
import cz.bribetro.nadve.init.other.NadveModEntities;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(NadveMod.MODID)
public class NadveMod {
    public static final String MODID = "nadve";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Register for the mod's creative tab. NADVE_TAB adds its one entry here from a static
     * initializer, which runs before the constructor hands this register to the bus.
     */
    public static final DeferredRegister<CreativeModeTab> TAB =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public NadveMod(IEventBus modBus) {
        NadveModItems.REGISTRY.register(modBus);
        NadveModArmorMaterials.REGISTRY.register(modBus);
        NadveModEntities.REGISTRY.register(modBus);
        TAB.register(modBus);

        modBus.addListener(this::commonSetup);
        // onServerStarting is an instance listener on the game bus.
        NeoForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("NewAdventures: Common Setup");
    }

    /**
     * The icon is built inside a supplier, so BERSERK_HELMET is only resolved when the tab is
     * shown, after item registration. displayItems accepts each entry of the item register, so a
     * newly registered item shows up in the tab automatically.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> NADVE_TAB =
            TAB.register("nadve_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.nadve"))
                    .icon(() -> new ItemStack(NadveModItems.BERSERK_HELMET.get()))
                    .displayItems((params, output) ->
                            NadveModItems.REGISTRY.getEntries().forEach(holder ->
                                    output.accept(holder.get())))
                    .build());

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD)
    public static class NadveModEvents {
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Each of the four mob types gets its default attribute map from its own
            // createAttributes builder. An entity type added to NadveModEntities without a
            // matching put here would have no attribute defaults.
            event.put(NadveModEntities.INVOKER.get(), InvokerEntity.createAttributes().build());
            event.put(NadveModEntities.ENCHANTER.get(), EnchanterEntity.createAttributes().build());
            event.put(NadveModEntities.ROYAL_GUARD.get(), RoyalGuardEntity.createAttributes().build());

            event.put(NadveModEntities.TOWER_GUARD.get(), TowerGuardEntity.createAttributes().build());
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("NewAdventures: Server Starting");
    }

    /**
     * Subscribed only on the client distribution, so client-only setup code belongs in this class
     * rather than in the common one.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("NewAdventures: Client Setup");
        }
    }
}
