// Stand-in of Minecraft 1.21.1: fills the vanilla registries before any mod registers.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatterns;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        EntityType.PLAYER.getClass();
        BannerPatterns.bootstrap();
    }
}
