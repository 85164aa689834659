/*
 * Bakes a tree body's blocks once into flat arrays and replays them each frame through a pose
 * transform. build walks every body block: blocks with cut data are meshed by CutMesher into Cuts,
 * and other model-shaped blocks are tesselated against the TreeView, with their quads filed into
 * one Layer per render layer ordinal. emit transforms each stored quad's corners by the pose
 * matrix and clamps its baked light against per-block sky and block light arrays indexed by body
 * index. The cut faces are emitted only with layer 0. The shared pos and nor scratch vectors mean
 * emit calls on one mesh must not overlap.
 */
package bribelor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import bribelor.Body;
import bribelor.CutData;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * A tree's geometry baked once against its view: block model quads sorted by render layer with their offsets, per-corner colors and
 * light, plus the faces of cut blocks. Each frame it is only re-emitted through the pose transform.
 */
final class TreeMesh {
    /**
     * Layers are indexed by ChunkSectionLayer ordinal, so any layer reached in build, whether
     * forced or taken from a quad, must have an ordinal below 3 or the array lookup fails.
     */
    static final int LAYERS = 3;

    /**
     * Parallel growable arrays: entry i owns quads[i], offsets[3i..3i+2], colors and
     * lights[4i..4i+3] and blocks[i]; count is the number of filled entries.
     */
    static final class Layer {
        int count;
        BakedQuad[] quads = new BakedQuad[256];
        float[] offsets = new float[256 * 3];
        int[] colors = new int[256 * 4];
        int[] lights = new int[256 * 4];
        int[] blocks = new int[256];

        // per-corner colors and light are taken from the quad instance
        void add(BakedQuad quad, float dx, float dy, float dz, QuadInstance instance, int block) {
            // Capacity doubles when full: the 257th quad grows every array from 256 to 512
            // entries.
            if (count == quads.length) grow();
            quads[count] = quad;
            offsets[count * 3] = dx;
            offsets[count * 3 + 1] = dy;
            offsets[count * 3 + 2] = dz;
            for (int i = 0; i < 4; i++) {
                colors[count * 4 + i] = instance.getColor(i);
                // Each corner's light includes the quad material's own emission, so emissive quads
                // keep their glow in the baked value.
                lights[count * 4 + i] = instance.getLightCoordsWithEmission(i, quad.materialInfo().lightEmission());
            }
            // Body index of the source block, used by emit to look up that block's sampled light.
            blocks[count] = block;
            count++;
        }

        /**
         * Every array grows by the same factor with its own stride, so the per-quad offsets stay
         * aligned.
         */
        private void grow() {
            int n = quads.length * 2;
            quads = Arrays.copyOf(quads, n);
            offsets = Arrays.copyOf(offsets, n * 3);
            colors = Arrays.copyOf(colors, n * 4);
            lights = Arrays.copyOf(lights, n * 4);
            blocks = Arrays.copyOf(blocks, n);
        }
    }

    /**
     * The cut blocks' faces: positions and UVs from {@link CutMesher}, a flat normal per quad,
     * color pre-multiplied by the shade. Emitted with the solid layer.
     */
    static final class Cuts {
        /**
         * Per-quad strides: 12 position floats (four xyz corners), 8 UV floats, 3 normal floats,
         * and one color and one block index.
         */
        int count;
        float[] positions = new float[64 * 12];
        float[] uvs = new float[64 * 8];
        float[] normals = new float[64 * 3];
        int[] colors = new int[64];
        int[] blocks = new int[64];

        void add(float[] verts, float[] quadUvs, int argb, int block, float dx, float dy, float dz) {
            // colors holds one slot per quad, so its length is the quad capacity.
            if (count == colors.length) {
                int n = count * 2;
                positions = Arrays.copyOf(positions, n * 12);
                uvs = Arrays.copyOf(uvs, n * 8);
                normals = Arrays.copyOf(normals, n * 3);
                colors = Arrays.copyOf(colors, n);
                blocks = Arrays.copyOf(blocks, n);
            }
            for (int i = 0; i < 4; i++) {
                // Corners are shifted by the block's coordinates, so stored positions need no
                // separate offset at emit time.
                positions[count * 12 + i * 3] = verts[i * 3] + dx;
                positions[count * 12 + i * 3 + 1] = verts[i * 3 + 1] + dy;
                positions[count * 12 + i * 3 + 2] = verts[i * 3 + 2] + dz;
            }
            // Exactly 8 floats are copied, so quadUvs must hold at least four UV pairs.
            System.arraycopy(quadUvs, 0, uvs, count * 8, 8);
            // face normal from the quad's plane
            float ax = verts[3] - verts[0], ay = verts[4] - verts[1], az = verts[5] - verts[2];
            // The normal is the cross product of edges v1-v0 and v2-v0, so its sign follows the
            // corner winding.
            float bx = verts[6] - verts[0], by = verts[7] - verts[1], bz = verts[8] - verts[2];
            float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // A degenerate quad gives a zero-length normal; dividing by 1 leaves a zero vector
            // instead of NaN.
            if (len < 1e-9f) len = 1;
            normals[count * 3] = nx / len;
            normals[count * 3 + 1] = ny / len;
            normals[count * 3 + 2] = nz / len;
            // directional shade baked into the color: 0.6 on X, 0.8 on Z, 1 up, 0.5 down
            float shade = 0.6f * normals[count * 3] * normals[count * 3] + 0.8f * normals[count * 3 + 2] * normals[count * 3 + 2]
                + (normals[count * 3 + 1] > 0 ? normals[count * 3 + 1] * normals[count * 3 + 1] : 0.5f * normals[count * 3 + 1] * normals[count * 3 + 1]);
            // Example: an east-facing normal (1,0,0) gives shade 0.6, so red 200 becomes 120; a
            // downward normal gives 0.5.
            int r = Math.round(((argb >> 16) & 0xFF) * shade);
            int g = Math.round(((argb >> 8) & 0xFF) * shade);
            int b = Math.round((argb & 0xFF) * shade);
            // Alpha is forced to opaque whatever the input argb carries.
            colors[count] = 0xFF000000 | (r << 16) | (g << 8) | b;
            blocks[count] = block;
            count++;
        }
    }

    final Layer[] layers = new Layer[LAYERS];
    final Cuts cuts = new Cuts();
    /**
     * Total of quads across all layers plus cut faces, filled in at the end of build.
     */
    int quadCount;

    static TreeMesh build(Body body, TreeView view) {
        TreeMesh mesh = new TreeMesh();
        for (int i = 0; i < LAYERS; i++) mesh.layers[i] = new Layer();
        Minecraft minecraft = Minecraft.getInstance();
        // The renderer follows the player's ambient occlusion setting, so toggling it needs a
        // rebuilt mesh for the change to show.
        boolean ao = minecraft.options.ambientOcclusion().get();
        boolean leaves = minecraft.options.cutoutLeaves().get();
        ModelBlockRenderer renderer = new ModelBlockRenderer(ao, true, minecraft.getBlockColors());
        BlockStateModelSet models = minecraft.getModelManager().getBlockStateModelSet();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // A fresh random source per build; tesselation is seeded per block below from the state's
        // seed.
        RandomSource random = RandomSource.create();
        CutMesher cutMesher = CutMesher.get();
        for (int i = 0; i < body.size(); i++) {
            BlockState state = body.states[i];
            int x = Body.x(body.pos[i]), y = Body.y(body.pos[i]), z = Body.z(body.pos[i]);
            // The body index selects the entry in the per-block light arrays passed to emit.
            int index = i;
            // The mutable position is reused for every block, so pos.immutable() is taken before
            // handing it to CutMesher.
            pos.set(x, y, z);
            // Cut data takes priority: a cut block is meshed only by CutMesher, never by the block
            // model renderer.
            CutData cut = view.cutAt(x, y, z);
            if (cut != null) {
                cutMesher.build(view, pos.immutable(), cut, random, (v, verts, uv, color, face) ->
                    mesh.cuts.add(verts, uv, color, index, x, y, z));
            } else if (state.getRenderShape() == RenderShape.MODEL) {
                // When the block is forced opaque, every one of its quads goes to the solid layer
                // regardless of its own layer.
                boolean force = ModelBlockRenderer.forceOpaque(leaves, state);
                renderer.tesselateBlock(
                    (dx, dy, dz, quad, instance) -> {
                        ChunkSectionLayer layer = force ? ChunkSectionLayer.SOLID : quad.materialInfo().layer();
                        mesh.layers[layer.ordinal()].add(quad, dx, dy, dz, instance, index);
                    },
                    x, y, z, view, pos, state, models.get(state), state.getSeed(pos));
            }
        }
        // quadCount is only a total; emit does not read it.
        for (Layer layer : mesh.layers) mesh.quadCount += layer.count;
        mesh.quadCount += mesh.cuts.count;
        return mesh;
    }

    /**
     * Scratch vectors reused for every vertex to avoid allocation per frame.
     */
    private final Vector3f pos = new Vector3f();
    private final Vector3f nor = new Vector3f();

    // the baked light is capped by the tree's sampled sky light and raised to its sampled block light
    void emit(int layerIndex, PoseStack.Pose pose, VertexConsumer consumer, byte[] sky, byte[] blocks) {
        Layer layer = layers[layerIndex];
        Matrix4f matrix = pose.pose();
        for (int i = 0; i < layer.count; i++) {
            BakedQuad quad = layer.quads[i];
            pose.transformNormal(quad.direction().getUnitVec3f(), nor);
            float dx = layer.offsets[i * 3], dy = layer.offsets[i * 3 + 1], dz = layer.offsets[i * 3 + 2];
            int index = layer.blocks[i];
            // Indices past the end of the sky array default to full sky light 15; past the block
            // array, to no block light.
            byte brightness = index < sky.length ? sky[index] : 15;
            byte block = index < blocks.length ? blocks[index] : 0;
            for (int v = 0; v < 4; v++) {
                Vector3fc position = quad.position(v);
                matrix.transformPosition(position.x() + dx, position.y() + dy, position.z() + dz, pos);
                long uv = quad.packedUV(v);
                int light = layer.lights[i * 4 + v];
                // Packed light holds sky in the upper 16 bits and block in the lower, 16 units per
                // level. Example: baked sky 240 with sampled brightness 10 is capped to 160;
                // sampled block light 7 raises baked block light below 112 to 112.
                int skyPacked = Math.min((light >>> 16) & 0xFFFF, 16 * brightness);
                int blockPacked = Math.max(light & 0xFFFF, 16 * block);
                consumer.addVertex(pos.x, pos.y, pos.z, layer.colors[i * 4 + v],
                    UVPair.unpackU(uv), UVPair.unpackV(uv), OverlayTexture.NO_OVERLAY, blockPacked | (skyPacked << 16), nor.x, nor.y, nor.z);
            }
        }
        // The solid layer is index 0, so the cut faces render with it after its quads.
        if (layerIndex == 0) emitCuts(pose, consumer, sky, blocks);
    }

    /**
     * Cut faces carry no baked light; their light comes only from the sampled arrays.
     */
    private void emitCuts(PoseStack.Pose pose, VertexConsumer consumer, byte[] sky, byte[] blocks) {
        Cuts c = cuts;
        Matrix4f matrix = pose.pose();
        for (int i = 0; i < c.count; i++) {
            pose.transformNormal(c.normals[i * 3], c.normals[i * 3 + 1], c.normals[i * 3 + 2], nor);
            int index = c.blocks[i];
            byte brightness = index < sky.length ? sky[index] : 15;
            byte block = index < blocks.length ? blocks[index] : 0;
            // Example: sky 15 and block 0 give 240 << 16 with a zero block part.
            int light = (16 * block) | (16 * brightness << 16);
            for (int v = 0; v < 4; v++) {
                matrix.transformPosition(c.positions[i * 12 + v * 3], c.positions[i * 12 + v * 3 + 1],
                    c.positions[i * 12 + v * 3 + 2], pos);
                consumer.addVertex(pos.x, pos.y, pos.z, c.colors[i],
                    c.uvs[i * 8 + v * 2], c.uvs[i * 8 + v * 2 + 1], OverlayTexture.NO_OVERLAY, light, nor.x, nor.y, nor.z);
            }
        }
    }
}
