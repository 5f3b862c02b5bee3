// Stand-in of Minecraft 1.21.1: a particle kind with its options.
package net.minecraft.core.particles;

public interface ParticleOptions { }
