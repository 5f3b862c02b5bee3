// Stand-in of Minecraft 1.21.1: a particle kind without options.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions { }
