// Stand-in for the game's SubmitNodeStorage: runs each submission at once, counts its quads per render type and keeps its highest vertex.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final Map<String, Integer> vertices = new TreeMap<>();
    private @Nullable Vector3f top;

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        var counter = new Counter();
        renderer.render(poseStack.last(), counter);
        vertices.merge(renderType.name(), counter.vertices, Integer::sum);
    }

    /** Quads (four vertices each) submitted per render type name since the last call; the counts are then cleared. */
    public Map<String, Integer> takeQuads() {
        var quads = new TreeMap<String, Integer>();
        vertices.forEach((name, n) -> quads.put(name, n / 4));
        vertices.clear();
        top = null;
        return quads;
    }

    /** The highest vertex, relative to the camera, submitted since the last takeQuads. */
    public @Nullable Vector3f top() {
        return top;
    }

    /** Counts the vertices it is given and keeps the highest; the rest of each vertex is not kept. */
    private final class Counter implements VertexConsumer {
        int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            if (top == null || y > top.y) top = new Vector3f(x, y, z);
            return this;
        }

        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setOverlay(int overlay) { return this; }
        @Override public VertexConsumer setLight(int light) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
