// Stand-in of Minecraft 1.21.1: one behaviour of a mob, with the controls (flags) it takes.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() { }
    public void stop() { }
    public void tick() { }
    public boolean requiresUpdateEveryTick() { return false; }
    /** A delay in this goal's own ticks: halved (rounded up) for a goal that is ticked every other tick. */
    protected int adjustedTickDelay(int ticks) { return requiresUpdateEveryTick() ? ticks : (ticks + 1) / 2; }

    public void setFlags(EnumSet<Flag> newFlags) { flags.clear(); flags.addAll(newFlags); }
    public EnumSet<Flag> getFlags() { return flags; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
