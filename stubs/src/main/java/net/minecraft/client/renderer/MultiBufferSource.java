// Stand-in of Minecraft 1.21.1: gives a vertex consumer per render type. BufferSource keeps every vertex
// position it was given, per render type, so a run can read what was drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vector3f>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<Vector3f> list = vertices.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { list.add(new Vector3f(x, y, z)); return this; }
                public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
                public VertexConsumer setUv(float u, float v) { return this; }
                public VertexConsumer setOverlay(int overlay) { return this; }
                public VertexConsumer setLight(int light) { return this; }
                public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }

        public Map<RenderType, List<Vector3f>> getVertices() { return vertices; }
    }
}
