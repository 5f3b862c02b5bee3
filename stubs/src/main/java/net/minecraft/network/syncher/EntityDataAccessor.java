// Stand-in of Minecraft 1.21.1: the id of one synced value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) { }
