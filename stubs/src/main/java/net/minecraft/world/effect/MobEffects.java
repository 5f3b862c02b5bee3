// Stand-in of Minecraft 1.21.1: the status effects the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> REGENERATION = of("regeneration", false);
    public static final Holder<MobEffect> HEAL = of("instant_health", true);
    public static final Holder<MobEffect> ABSORPTION = of("absorption", false);
    public static final Holder<MobEffect> FIRE_RESISTANCE = of("fire_resistance", false);
    public static final Holder<MobEffect> DARKNESS = of("darkness", false);
    public static final Holder<MobEffect> BLINDNESS = of("blindness", false);
    public static final Holder<MobEffect> INVISIBILITY = of("invisibility", false);
    public static final Holder<MobEffect> WITHER = of("wither", false);

    /**
     * Unregistered direct holders here; the game's effects are registered reference holders.
     */
    private static Holder<MobEffect> of(String name, boolean instant) { return Holder.direct(new MobEffect(name, instant)); }
}
