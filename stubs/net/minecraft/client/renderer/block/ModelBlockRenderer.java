// Stand-in for the game's ModelBlockRenderer: turns a block's model into culled, tinted, shaded and lit quads.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3fc;

public class ModelBlockRenderer {
    /** The two positive directions across a face, by the face's axis X, Y, Z. */
    private static final Direction[][] ACROSS = {{Direction.UP, Direction.SOUTH}, {Direction.EAST, Direction.SOUTH}, {Direction.EAST, Direction.UP}};

    private final boolean ambientOcclusion, cull;
    private final BlockColors colors;
    private final MutableMesh mesh = Renderer.get().mutableMesh();

    public ModelBlockRenderer(boolean ambientOcclusion, boolean cull, BlockColors colors) {
        this.ambientOcclusion = ambientOcclusion;
        this.cull = cull;
        this.colors = colors;
    }

    /** Leaves are drawn opaque, in the solid layer, when cutout leaves are off. */
    public static boolean forceOpaque(boolean cutoutLeaves, BlockState state) {
        return !cutoutLeaves && state.getBlock() instanceof LeavesBlock;
    }

    /** Emits the model's quads at pos, each with its colour and light per corner, offset by x, y, z. */
    public void tesselateBlock(QuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos,
                               BlockState state, BlockStateModel model, long seed) {
        mesh.clear();
        model.emitQuads(mesh.emitter(), level, pos, state, RandomSource.create(seed),
            face -> cull && face != null && covers(level.getBlockState(pos.relative(face)).getOcclusionShape(), face.getOpposite()));
        mesh.forEach(q -> {
            BakedQuad quad = q.toBakedQuad();
            Direction face = quad.direction();
            int tint = -1;
            var source = quad.tintIndex() < 0 ? null : colors.getTintSource(state, quad.tintIndex());
            if (source != null) tint = source.colorInWorld(state, level, pos) | 0xFF000000;
            float shade = level.cardinalLighting().byFace(face);
            // Faces on the block's boundary are lit from the block in front of them.
            BlockPos front = q.cullFace() != null ? pos.relative(face) : pos;
            var instance = new QuadInstance();
            for (int c = 0; c < 4; c++) {
                float[] ao = {1};
                int light = ambientOcclusion ? smooth(level, front, face, quad.position(c), ao)
                    : LightCoordsUtil.getLightCoords(level, front);
                instance.set(c, color(q.color(c), tint, shade * ao[0]), light);
            }
            output.put(x, y, z, quad, instance);
        });
        mesh.clear();
    }

    /** Corner light averaged over the open blocks in front of the face at that corner; each solid one darkens it by a fifth. */
    private static int smooth(BlockAndTintGetter level, BlockPos front, Direction face, Vector3fc corner, float[] ao) {
        Direction[] across = ACROSS[face.getAxis().ordinal()];
        var a = front.relative(toward(across[0], corner));
        var b = front.relative(toward(across[1], corner));
        BlockPos[] around = {front, a, b, a.relative(toward(across[1], corner))};
        int open = 0, block = 0, sky = 0, solid = 0;
        for (int i = 0; i < 4; i++) {
            if (i > 0 && level.getBlockState(around[i]).isSolidRender()) {
                solid++;
                continue;
            }
            block += level.getBrightness(LightLayer.BLOCK, around[i]);
            sky += level.getBrightness(LightLayer.SKY, around[i]);
            open++;
        }
        // Two solid sides hide the corner block too.
        if (level.getBlockState(a).isSolidRender() && level.getBlockState(b).isSolidRender()) solid = 3;
        ao[0] = 1 - 0.2f * solid;
        return block * 16 / open | sky * 16 / open << 16;
    }

    private static Direction toward(Direction positive, Vector3fc corner) {
        var axis = positive.getAxis();
        return axis.choose(corner.x(), corner.y(), corner.z()) < 0.5 ? positive.getOpposite() : positive;
    }

    /** Colour times tint per channel, r, g and b scaled by the brightness. */
    private static int color(int argb, int tint, float bright) {
        int out = (argb >>> 24) * (tint >>> 24) / 255 << 24;
        for (int s = 0; s < 24; s += 8)
            out |= Math.min(255, Math.round((argb >> s & 255) * (tint >> s & 255) / 255f * bright)) << s;
        return out;
    }

    /** Whether the shape covers the whole square of the unit cube's given side, tested on a 1/16 grid. */
    private static boolean covers(VoxelShape shape, Direction side) {
        var axis = side.getAxis();
        boolean positive = side.getStepX() + side.getStepY() + side.getStepZ() > 0;
        Direction[] across = ACROSS[axis.ordinal()];
        for (int i = 0; i < 256; i++) {
            double p = ((i & 15) + 0.5) / 16, q = ((i >> 4) + 0.5) / 16;
            boolean in = false;
            for (AABB box : shape.toAabbs()) {
                in |= (positive ? axis.choose(box.maxX, box.maxY, box.maxZ) >= 1 : axis.choose(box.minX, box.minY, box.minZ) <= 0)
                    && within(box, across[0].getAxis(), p) && within(box, across[1].getAxis(), q);
            }
            if (!in) return false;
        }
        return true;
    }

    private static boolean within(AABB box, Direction.Axis axis, double v) {
        return axis.choose(box.minX, box.minY, box.minZ) <= v && v <= axis.choose(box.maxX, box.maxY, box.maxZ);
    }

    @FunctionalInterface
    public interface QuadOutput {
        void put(float dx, float dy, float dz, BakedQuad quad, QuadInstance instance);
    }
}
