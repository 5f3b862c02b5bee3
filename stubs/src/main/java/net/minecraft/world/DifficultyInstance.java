// Stand-in of Minecraft 1.21.1: the difficulty at a place.
package net.minecraft.world;

public record DifficultyInstance(Difficulty difficulty) {
    public Difficulty getDifficulty() { return difficulty; }
}
