// Stand-in of Minecraft 1.21.1: how a synced value is written (here only its type).
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(String name) { }
