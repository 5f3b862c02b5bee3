// Stand-in of Minecraft 1.21.1: a status effect; instant ones act once when applied.
package net.minecraft.world.effect;

public record MobEffect(String name, boolean instant) { }
