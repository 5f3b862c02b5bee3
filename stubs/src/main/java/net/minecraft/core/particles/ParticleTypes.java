// Stand-in of Minecraft 1.21.1: the particle kinds the mod sends.
package net.minecraft.core.particles;

/**
 * Unregistered records here; Minecraft registers each particle type in its particle type registry.
 */
public final class ParticleTypes {
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType DRAGON_BREATH = new SimpleParticleType("dragon_breath");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
}
