// Stand-in of Minecraft 1.21.1: runs a mob's goals by priority; two running goals never share a flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) {
        availableGoals.removeIf(wrapped -> {
            if (wrapped.getGoal() != goal) return false;
            if (wrapped.isRunning()) { wrapped.stop(); lockedFlags.values().remove(wrapped); }
            return true;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    /** Stops goals that can no longer run, starts those that can (taking flags from lower priorities), then ticks the running ones. */
    public void tick() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() && !wrapped.getGoal().canContinueToUse()) {
                wrapped.stop();
                lockedFlags.values().removeIf(w -> w == wrapped);
            }
        }
        // Goals are visited in priority order here, for starting and ticking; vanilla walks them
        // in the order they were added, and priority counts only when one goal takes another's
        // flags.
        List<WrappedGoal> sorted = byPriority();
        for (WrappedGoal wrapped : sorted) {
            // No flag can be disabled in this stub; vanilla neither starts nor keeps a goal that
            // uses a flag disabled on the selector.
            if (wrapped.isRunning() || !flagsFree(wrapped) || !wrapped.getGoal().canUse()) continue;
            for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder.isRunning()) {
                    holder.stop();
                    lockedFlags.values().removeIf(w -> w == holder);
                }
            }
            for (Goal.Flag flag : wrapped.getGoal().getFlags()) lockedFlags.put(flag, wrapped);
            wrapped.start();
        }
        tickRunning(sorted, true);
    }

    /** Ticks the running goals by priority: all of them, or only those that require an update every tick. */
    public void tickRunningGoals(boolean tickAllRunning) { tickRunning(byPriority(), tickAllRunning); }

    private List<WrappedGoal> byPriority() {
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort(java.util.Comparator.comparingInt(WrappedGoal::getPriority));
        return sorted;
    }

    private static void tickRunning(List<WrappedGoal> sorted, boolean tickAllRunning) {
        for (WrappedGoal wrapped : sorted) {
            if (wrapped.isRunning() && (tickAllRunning || wrapped.getGoal().requiresUpdateEveryTick())) wrapped.getGoal().tick();
        }
    }

    private boolean flagsFree(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(wrapped)) return false;
        }
        return true;
    }
}
