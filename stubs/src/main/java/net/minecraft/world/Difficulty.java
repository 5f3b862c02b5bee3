// Stand-in of Minecraft 1.21.1: the game difficulty.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
