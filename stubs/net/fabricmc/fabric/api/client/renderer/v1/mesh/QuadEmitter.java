// Stand-in for Fabric API's QuadEmitter: fills in one quad at a time and hands it on when emitted.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public class QuadEmitter extends QuadView {
    private static final QuadView BLANK = new QuadView();
    private final Consumer<QuadView> sink;

    public QuadEmitter(Consumer<QuadView> sink) {
        this.sink = sink;
    }

    public QuadEmitter copyFrom(QuadView quad) {
        copy(quad);
        return this;
    }

    /** Takes corners, UVs, face, tint, layer and sprite of a baked quad, with white corners and no cull face. */
    public QuadEmitter fromBakedQuad(BakedQuad quad) {
        copy(BLANK);
        for (int i = 0; i < 4; i++) {
            var p = quad.position(i);
            pos(i, p.x(), p.y(), p.z());
            long packed = quad.packedUV(i);
            uv(i, UVPair.unpackU(packed), UVPair.unpackV(packed));
        }
        nominalFace = quad.direction();
        tintIndex = quad.tintIndex();
        layer = quad.materialInfo().layer();
        emission = quad.materialInfo().lightEmission();
        sprite = quad.sprite();
        return this;
    }

    public QuadEmitter pos(int i, float x, float y, float z) {
        pos[i * 3] = x;
        pos[i * 3 + 1] = y;
        pos[i * 3 + 2] = z;
        return this;
    }

    public QuadEmitter uv(int i, float u, float v) {
        uv[i * 2] = u;
        uv[i * 2 + 1] = v;
        return this;
    }

    public QuadEmitter color(int i, int argb) {
        color[i] = argb;
        return this;
    }

    public QuadEmitter tintIndex(int index) {
        tintIndex = index;
        return this;
    }

    public QuadEmitter cullFace(@Nullable Direction face) {
        cullFace = face;
        return this;
    }

    public QuadEmitter nominalFace(@Nullable Direction face) {
        nominalFace = face;
        return this;
    }

    /** Hands a snapshot of this quad on, then starts over from a blank quad. */
    public QuadEmitter emit() {
        sink.accept(new QuadView(this));
        copy(BLANK);
        return this;
    }
}
