// Stand-in of the game's start: loads the mods as FML does (server by default, "client" as the one
// argument for the client), prints what they registered and their creative tabs, then runs a level
// for five seconds of game time.
package net.neoforged.fml.loading;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

public final class StandInMain {
    public static void main(String[] args) {
        Dist dist = args.length > 0 && args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        System.out.println("Starting the stand-in game as " + dist);
        ModLoader.load(dist);
        for (Object mod : ModLoader.mods()) System.out.println("Loaded mod " + mod.getClass().getName());
        for (Registry<?> registry : BuiltInRegistries.all()) {
            for (ResourceLocation id : registry.keySet()) {
                if (!id.getNamespace().equals("minecraft")) System.out.println(registry.key().location() + ": " + id);
            }
        }
        for (var holder : BuiltInRegistries.CREATIVE_MODE_TAB.holders()) {
            CreativeModeTab tab = holder.value();
            System.out.println("Creative tab " + holder.key().location() + " \"" + tab.getDisplayName().getString() + "\": "
                    + tab.getDisplayItems().stream().map(ItemStack::toString).toList());
        }
        if (dist == Dist.CLIENT) {
            var dispatcher = net.minecraft.client.Minecraft.getInstance().getEntityRenderDispatcher();
            for (var holder : BuiltInRegistries.ENTITY_TYPE.holders()) {
                if (!holder.key().location().getNamespace().equals("minecraft")) {
                    System.out.println("Renderer of " + holder.key().location() + ": " + dispatcher.getRenderer((EntityType<?>) holder.value()).getClass().getSimpleName());
                }
            }
        }
        ServerLevel level = new ServerLevel(new MinecraftServer());
        // The game paces its ticks at twenty a second, so these 100 stand for five seconds, but
        // this loop runs them back to back with no waiting.
        for (int i = 0; i < 100; i++) level.tick();
        System.out.println("Ticked a level for 100 ticks; stopping.");
    }
}
