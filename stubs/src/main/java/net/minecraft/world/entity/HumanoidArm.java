// Stand-in of Minecraft 1.21.1: the left and right arm.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
