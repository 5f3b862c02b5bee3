// Stand-in of Minecraft 1.21.1: sound categories.
package net.minecraft.sounds;

public enum SoundSource { MASTER, HOSTILE, NEUTRAL, PLAYERS, AMBIENT }
