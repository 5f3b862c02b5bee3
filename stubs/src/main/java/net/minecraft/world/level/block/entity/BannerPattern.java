// Stand-in of Minecraft 1.21.1: a banner pattern.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public record BannerPattern(ResourceLocation assetId, String translationKey) { }
