// Stand-in of Minecraft 1.21.1: a boss bar.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Has no UUID and no fog or boss music flags, which the game's BossEvent carries.
 */
public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0f;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public boolean shouldDarkenScreen() { return darkenScreen; }
    public BossEvent setDarkenScreen(boolean darken) { this.darkenScreen = darken; return this; }
    public Component getName() { return name; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
