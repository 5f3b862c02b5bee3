// Stand-in of Minecraft 1.21.1: the server: its difficulty, registries and advancements.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Difficulty;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private ServerAdvancementManager advancements;
    private Difficulty difficulty = Difficulty.NORMAL;

    public RegistryAccess registryAccess() { return registryAccess; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * Forced and the difficulty lock are ignored; Minecraft keeps a locked difficulty unless
     * forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }

    public synchronized ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }
}
