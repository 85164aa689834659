/*
 * Builds the geometry of one cut log. Csg subtracts each cutter's convex hull from the unit cube,
 * and the result is cached on the CutData. Each polygon is then emitted as quads whose UVs and
 * color come from a model quad. Polygons tagged with a cube face (tag below 6) borrow from the
 * log's own model quads facing that way. Cut surfaces borrow from the model of an interior state
 * picked by Interior.of, matched by a direction taken from the polygon normal. One instance per
 * thread owns the scratch meshes, arrays and interior cache, and CutModel uses its busy flag to
 * fall through on re-entrant calls.
 */
package bribelor.client;

import bribelor.CutData;
import bribelor.Cutter;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Meshes one cut log: the unit cube minus every cut is split into polygons, and each polygon borrows
 * position-to-UV mapping and color from a quad of the log's model (outer faces) or of its interior
 * block state (cut faces).
 */
final class CutMesher {
    /**
     * Each thread gets its own mesher, since build mutates the instance's meshes and arrays.
     */
    private static final ThreadLocal<CutMesher> TL = ThreadLocal.withInitial(CutMesher::new);
    /**
     * A cull test that culls nothing, so every model quad reaches the scratch mesh and any face is
     * available to texture a polygon.
     */
    private static final Predicate<@Nullable Direction> NO_CULL = d -> false;
    private static final Direction[] DIRS = Direction.values();

    /** Set while this thread meshes a cut log, so re-entrant model calls fall through. */
    boolean busy;

    static CutMesher get() {
        return TL.get();
    }

    private final MutableMesh outer = Renderer.get().mutableMesh();
    private final MutableMesh inner = Renderer.get().mutableMesh();
    /**
     * Identity keys work because each block state is a single shared instance.
     */
    private final Map<BlockState, BlockState> interior = new IdentityHashMap<>();

    /**
     * These corner arrays are reused for every quad handed to the Sink, so a sink must copy them
     * before returning.
     */
    private final float[] pos = new float[12];
    private final float[] uv = new float[8];

    /** The cached unit-cube split for a {@code CutData}, built on first use. */
    static List<Csg.Poly> polygons(CutData data) {
        // Any cache value that is not a List, null included, causes a rebuild that replaces it.
        if (data.cache instanceof List<?> l)
            return (List<Csg.Poly>) l;
        List<Csg.Poly> result = polygons(data.cuts);
        data.cache = result;
        return result;
    }

    static List<Csg.Poly> polygons(List<Cutter> cuts) {
        List<Csg.Poly> work = Csg.box(0, 0, 0, 1, 1, 1);
        for (Cutter c : cuts) {
            List<Csg.Poly> hull = Csg.convex(c.planes());
            // A hull with fewer than four polygons encloses no volume and is skipped. Once nothing
            // is left, later cuts cannot change the result.
            if (hull.size() < 4)
                continue;
            work = Csg.subtract(work, hull);
            if (work.isEmpty())
                break;
        }
        return work;
    }

    void emit(QuadEmitter emitter, BlockAndTintGetter world, BlockPos pos, CutData data, RandomSource rand) {
        build(world, pos, data, rand, (q, p, u, color, face) -> {
            emitter.copyFrom(q);
            for (int c = 0; c < 4; c++) {
                emitter.pos(c, p[c * 3], p[c * 3 + 1], p[c * 3 + 2]);
                emitter.uv(c, u[c * 2], u[c * 2 + 1]);
                emitter.color(c, color);
            }
            // Tinting is switched off and each corner keeps the source quad's corner-0 color. With
            // no cull face, no polygon is dropped by neighbour culling.
            emitter.tintIndex(-1);
            emitter.cullFace(null);
            emitter.nominalFace(face);
            emitter.emit();
        });
    }

    void build(BlockAndTintGetter world, BlockPos pos, CutData data, RandomSource rand, Sink sink) {
        BlockState state = data.state;
        List<Csg.Poly> polys = polygons(data);
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        // Both models are reseeded with this position seed, so their random variants are picked
        // the same way for this block.
        long seed = state.getSeed(pos);

        int n = polys.size();
        int[] cullDir = new int[n];
        boolean[] taken = new boolean[n];
        // Cube-face polygons get -1 and are left out of interior matching. A cut polygon with
        // normal (0.3, 0.7, 0.6) maps to UP. One with normal (0.8, 0.5, 0.3) maps to the
        // horizontal nearest (0.8, 0, 0.3), which is EAST.
        for (int i = 0; i < n; i++) {
            Csg.Poly p = polys.get(i);
            if (p.tag < 6)
                cullDir[i] = -1;
            else if (Math.abs(p.ny) > 0.55)
                cullDir[i] = p.ny > 0 ? Direction.UP.ordinal() : Direction.DOWN.ordinal();
            else
                cullDir[i] = Direction.getApproximateNearest((float) p.nx, 0f, (float) p.nz).ordinal();
        }

        rand.setSeed(seed);
        outer.clear();
        ((FabricBlockStateModel) models.get(state)).emitQuads(outer.emitter(), world, pos, state, rand, NO_CULL);
        // Every outer quad on face d re-emits every polygon tagged d, so two model quads on one
        // face emit each such polygon twice.
        outer.forEach(q -> {
            int d = face(q).ordinal();
            for (int i = 0; i < n; i++) {
                Csg.Poly p = polys.get(i);
                if (p.tag == d)
                    emitPoly(p, q, sink);
            }
        });

        BlockState shell = interior.computeIfAbsent(state, Interior::of);
        rand.setSeed(seed);
        inner.clear();
        ((FabricBlockStateModel) models.get(shell)).emitQuads(inner.emitter(), world, pos, shell, rand, NO_CULL);
        inner.forEach(q -> {
            int d = face(q).ordinal();
            for (int i = 0; i < n; i++) {
                // The taken flags give each cut polygon only the first interior quad whose face
                // matches its direction.
                if (!taken[i] && cullDir[i] == d) {
                    taken[i] = true;
                    emitPoly(polys.get(i), q, sink);
                }
            }
        });

        boolean unmatched = false;
        for (int i = 0; i < n; i++)
            unmatched |= cullDir[i] >= 0 && !taken[i];
        // Cut polygons whose direction had no matching interior quad all borrow the first interior
        // quad. If the interior model has no quads, they are left out.
        if (unmatched) {
            inner.forEach(q -> {
                for (int i = 0; i < n; i++) {
                    if (cullDir[i] >= 0 && !taken[i]) {
                        taken[i] = true;
                        emitPoly(polys.get(i), q, sink);
                    }
                }
            });
        }

        outer.clear();
        inner.clear();
    }

    /**
     * A quad with no nominal face is matched by its light face.
     */
    private static Direction face(QuadView q) {
        Direction d = q.nominalFace();
        return d != null ? d : q.lightFace();
    }

    private void emitPoly(Csg.Poly p, QuadView q, Sink sink) {
        // The nominal face follows the polygon's own normal, not the source quad's.
        Direction face = Direction.getApproximateNearest((float) p.nx, (float) p.ny, (float) p.nz);
        float ox = q.x(0), oy = q.y(0), oz = q.z(0);
        float ux = q.x(1) - ox, uy = q.y(1) - oy, uz = q.z(1) - oz;
        float vx = q.x(3) - ox, vy = q.y(3) - oy, vz = q.z(3) - oz;
        // UVs are linear in the projections onto the edges from corner 0 to corners 1 and 3, each
        // divided by that edge's squared length, which holds for rectangular quads. Say corner 0
        // is at the origin with UV (0,0), corner 1 at (1,0,0) with UV (0.5,0) and corner 3 at
        // (0,1,0) with UV (0,0.5). A vertex at (0.4,0.2,0) then gets ru 0.4 and rv 0.2, giving UV
        // (0.2,0.1).
        float lu = ux * ux + uy * uy + uz * uz;
        float lv = vx * vx + vy * vy + vz * vz;
        // A source quad with a zero-length edge has no usable mapping, so the polygon is skipped
        // for it.
        if (lu < 1.0E-9f || lv < 1.0E-9f)
            return;
        float u0 = q.u(0), v0 = q.v(0);
        float du_u = (q.u(1) - u0) / lu, dv_u = (q.v(1) - v0) / lu;
        float du_v = (q.u(3) - u0) / lv, dv_v = (q.v(3) - v0) / lv;
        int color = q.color(0);

        int n = p.count();
        // Fan out from corner 0, two triangles per quad; a lone last triangle repeats its final corner.
        for (int i = 1; i < n - 1; i += 2) {
            // A pentagon gives corners {0,1,2,3} and then {0,3,4,4}. A triangle gives only
            // {0,1,2,2}.
            int m = i + 1, last = Math.min(i + 2, n - 1);
            int[] order = {0, i, m, last};
            for (int c = 0; c < 4; c++) {
                int k = order[c];
                float px = (float) p.v[k * 3], py = (float) p.v[k * 3 + 1], pz = (float) p.v[k * 3 + 2];
                pos[c * 3] = px;
                pos[c * 3 + 1] = py;
                pos[c * 3 + 2] = pz;
                float ru = (px - ox) * ux + (py - oy) * uy + (pz - oz) * uz;
                float rv = (px - ox) * vx + (py - oy) * vy + (pz - oz) * vz;
                uv[c * 2] = u0 + ru * du_u + rv * du_v;
                uv[c * 2 + 1] = v0 + ru * dv_u + rv * dv_v;
            }
            sink.quad(q, pos, uv, color, face);
        }
    }

    /** One output quad: corner positions, their UVs, color, and the face it counts as. */
    interface Sink {
        void quad(QuadView src, float[] corner, float[] uv, int color, Direction face);
    }
}
