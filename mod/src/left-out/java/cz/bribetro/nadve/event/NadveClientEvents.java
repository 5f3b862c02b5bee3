/*
 * Registers five model layer definitions on the client side. Each one pairs a model's
 * LAYER_LOCATION with that model's createBodyLayer factory. The layers become available through
 * the mod bus's RegisterLayerDefinitions event, so any new model layer needs its own line in this
 * handler.
 */
package cz.bribetro.nadve.event;

import cz.bribetro.nadve.client.model.ArcherHelmetModel;
import cz.bribetro.nadve.client.model.BerserkHelmetModel;
import cz.bribetro.nadve.client.model.GuardModel;
import cz.bribetro.nadve.client.model.RoyalGuardArmorModel;
import cz.bribetro.nadve.client.model.TowerGuardArmorModel;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Dist.CLIENT limits this subscriber to the client, and Bus.MOD routes it to the mod event bus,
 * which is where RegisterLayerDefinitions is posted.
 */
@EventBusSubscriber(modid = "nadve", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NadveClientEvents {

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registration order does not matter. The key is each LAYER_LOCATION, so two models
        // sharing one location would clash.
        event.registerLayerDefinition(ArcherHelmetModel.LAYER_LOCATION, ArcherHelmetModel::createBodyLayer);
        event.registerLayerDefinition(BerserkHelmetModel.LAYER_LOCATION, BerserkHelmetModel::createBodyLayer);
        event.registerLayerDefinition(RoyalGuardArmorModel.LAYER_LOCATION, RoyalGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(TowerGuardArmorModel.LAYER_LOCATION, TowerGuardArmorModel::createBodyLayer);
        event.registerLayerDefinition(GuardModel.LAYER_LOCATION, GuardModel::createBodyLayer);
    }

}
