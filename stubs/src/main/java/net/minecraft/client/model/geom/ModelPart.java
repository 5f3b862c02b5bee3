// Stand-in of Minecraft 1.21.1: a posed part of a model with its boxes and child parts; it draws each
// visible box as six quads through the pose stack.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }
    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public void setRotation(float xRot, float yRot, float zRot) { this.xRot = xRot; this.yRot = yRot; this.zRot = zRot; }
    public void loadPose(PartPose pose) { setPos(pose.x(), pose.y(), pose.z()); setRotation(pose.xRot(), pose.yRot(), pose.zRot()); }
    public void copyFrom(ModelPart other) { setPos(other.x, other.y, other.z); setRotation(other.xRot, other.yRot, other.zRot); }

    /**
     * The game's part also applies its scale here; this stub has no scale.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0f, y / 16.0f, z / 16.0f);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) { render(poseStack, buffer, packedLight, packedOverlay, -1); }

    /**
     * The color argument reaches no vertex in this stub; the game's part passes it to each cube's
     * vertices.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) cube.compile(poseStack.last().pose(), buffer, packedLight, packedOverlay);
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    /** A box in model pixels. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        /**
         * The game's cube gives each vertex texture coordinates, a normal and a color; this stub
         * gives only position, light and overlay.
         */
        void compile(Matrix4f pose, VertexConsumer buffer, int light, int overlay) {
            float[][] faces = {
                    {minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ},
                    {minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ},
                    {minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ},
                    {maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, minX, minY, maxZ},
                    {minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, minX, minY, minZ},
                    {maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ}};
            for (float[] f : faces) {
                for (int i = 0; i < 12; i += 3) {
                    buffer.addVertex(pose, f[i] / 16.0f, f[i + 1] / 16.0f, f[i + 2] / 16.0f).setLight(light).setOverlay(overlay);
                }
            }
        }
    }
}
