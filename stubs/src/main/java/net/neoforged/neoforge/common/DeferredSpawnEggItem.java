// Stand-in of NeoForge 21.1: a spawn egg whose entity type is resolved when it is used.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(props, backgroundColor, highlightColor);
        this.typeSupplier = type;
    }

    @Override
    public EntityType<?> getType(ItemStack stack) { return typeSupplier.get(); }
}
