// Stand-in of Minecraft 1.21.1: the baked block and item models (nothing is baked here).
package net.minecraft.client.resources.model;

public class ModelManager { }
