// Stand-in of Minecraft 1.21.1: how much a box grows on each side.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0f);

    public CubeDeformation(float grow) { this(grow, grow, grow); }
    public CubeDeformation extend(float grow) { return new CubeDeformation(growX + grow, growY + grow, growZ + grow); }
}
