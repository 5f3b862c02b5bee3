// Stand-in of Minecraft 1.21.1: a goal with its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
    public boolean isRunning() { return running; }
    void start() { running = true; goal.start(); }
    void stop() { running = false; goal.stop(); }
    /** A running goal yields its flags to a goal of higher priority (a lower number), if it may be interrupted. */
    boolean canBeReplacedBy(WrappedGoal other) { return goal.isInterruptable() && other.priority < priority; }
}
