// Stand-in of Minecraft 1.21.1: the keys of the vanilla banner patterns, and their registration.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BannerPatterns {
    public static final ResourceKey<BannerPattern> STRIPE_CENTER = key("stripe_center");
    public static final ResourceKey<BannerPattern> STRIPE_TOP = key("stripe_top");
    public static final ResourceKey<BannerPattern> CURLY_BORDER = key("curly_border");
    public static final ResourceKey<BannerPattern> BRICKS = key("bricks");

    private static ResourceKey<BannerPattern> key(String name) { return ResourceKey.create(Registries.BANNER_PATTERN, ResourceLocation.withDefaultNamespace(name)); }

    /**
     * Only four patterns are registered, into a built-in registry. Minecraft's banner patterns are
     * data-driven and filled through a bootstrap context.
     */
    public static void bootstrap() {
        for (ResourceKey<BannerPattern> key : java.util.List.of(STRIPE_CENTER, STRIPE_TOP, CURLY_BORDER, BRICKS)) {
            BuiltInRegistries.BANNER_PATTERN.register(key.location(), new BannerPattern(key.location(), "block.minecraft.banner." + key.location().getPath()));
        }
    }
}
