/*
 * Registers one creative-mode tab in the "nadve" namespace through a deferred register; the tab
 * takes its title from a translation key, shows a dragon egg icon, and lists the entries of the
 * mod's item register.
 */
package cz.bribetro.nadve.init.basic;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class NadveModTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTRY =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "nadve");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> NADVE_TAB =
            REGISTRY.register("nadve_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.nadve"))
                    .icon(() -> new ItemStack(Items.DRAGON_EGG))
                    .displayItems((parameters, output) -> {
                        // Items show in the item register's entry order, and each holder is
                        // resolved with get() only when the tab's contents are built.
                        NadveModItems.REGISTRY.getEntries()
                                .forEach(item -> output.accept(item.get()));
                    })
                    .build());
}
