// Stand-in for Fabric API's QuadView: read access to one quad of a mesh.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Fabric API's QuadView is an interface, but here it is a class that holds the quad's fields
 * itself, so each emitted quad is a snapshot whose arrays are copied.
 */
public class QuadView {
    protected final float[] pos = new float[12];
    protected final float[] uv = new float[8];
    protected final int[] color = {-1, -1, -1, -1};
    protected int tintIndex = -1, emission;
    protected @Nullable Direction cullFace, nominalFace;
    protected ChunkSectionLayer layer = ChunkSectionLayer.SOLID;
    protected @Nullable TextureAtlasSprite sprite;

    protected QuadView() {
    }

    /** A snapshot of another quad. */
    protected QuadView(QuadView q) {
        copy(q);
    }

    protected final void copy(QuadView q) {
        System.arraycopy(q.pos, 0, pos, 0, 12);
        System.arraycopy(q.uv, 0, uv, 0, 8);
        System.arraycopy(q.color, 0, color, 0, 4);
        tintIndex = q.tintIndex;
        emission = q.emission;
        cullFace = q.cullFace;
        nominalFace = q.nominalFace;
        layer = q.layer;
        sprite = q.sprite;
    }

    public float x(int i) { return pos[i * 3]; }
    public float y(int i) { return pos[i * 3 + 1]; }
    public float z(int i) { return pos[i * 3 + 2]; }
    public float u(int i) { return uv[i * 2]; }
    public float v(int i) { return uv[i * 2 + 1]; }
    public int color(int i) { return color[i]; }
    public int tintIndex() { return tintIndex; }
    public @Nullable Direction cullFace() { return cullFace; }
    public @Nullable Direction nominalFace() { return nominalFace; }

    /** The face nearest the quad's normal, taken from its diagonals (corners counter-clockwise seen from outside). */
    public Direction lightFace() {
        float ax = x(2) - x(0), ay = y(2) - y(0), az = z(2) - z(0);
        float bx = x(3) - x(1), by = y(3) - y(1), bz = z(3) - z(1);
        return Direction.getApproximateNearest(ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx);
    }

    /** This quad as a baked quad, facing its nominal face when it has one. */
    public BakedQuad toBakedQuad() {
        var corners = new Vector3fc[4];
        var uvs = new long[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector3f(x(i), y(i), z(i));
            uvs[i] = UVPair.pack(u(i), v(i));
        }
        return new BakedQuad(corners, uvs, nominalFace != null ? nominalFace : lightFace(), tintIndex, sprite,
            new BakedQuad.MaterialInfo(layer, emission));
    }
}
