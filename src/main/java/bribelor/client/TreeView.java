/*
 * Presents a Body as a small block world so the vanilla block renderer and CutMesher can mesh it
 * in isolation. The constructor sizes a grid to the body's bounding box plus one block of air on
 * every side, storing each body state and each cut block's CutData, with cut blocks replaced by a
 * cut log state. Queries outside the grid return air or null. Light is constant, full sky and no
 * block light, while tints and cardinal lighting come from the live client level, with tints taken
 * at the single position in tintAt.
 */
package bribelor.client;

import bribelor.Body;
import bribelor.CutData;
import bribelor.CutLogBlock;
import bribelor.Cutter;
import bribelor.BribelorMod;
import bribelor.Mask;

import java.util.Arrays;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

/**
 * Dense grid view of a {@link Body} for the mesh builder: block states and cut data, air outside
 * the grid, full sky light, and tints taken from the live level at {@link #tintAt}.
 */
final class TreeView implements BlockAndTintGetter, FabricBlockGetter {
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    final Body body;
    /**
     * x0, y0, z0 is the grid's minimum corner including the margin; nx, ny, nz are its sizes.
     */
    final int x0, y0, z0, nx, ny, nz;
    private final BlockState[] grid;
    private final @Nullable CutData[] cut;
    /**
     * Every tint query is answered at this one position, whatever position is asked for.
     */
    BlockPos tintAt = BlockPos.ZERO;

    TreeView(Body body) {
        this.body = body;
        // Bounding box of the body; an empty body would leave min above max and give a
        // non-positive grid size.
        int x0 = Integer.MAX_VALUE, y0 = x0, z0 = x0, x1 = Integer.MIN_VALUE, y1 = x1, z1 = x1;
        for (int p : body.pos) {
            x0 = Math.min(x0, Body.x(p)); y0 = Math.min(y0, Body.y(p)); z0 = Math.min(z0, Body.z(p));
            x1 = Math.max(x1, Body.x(p)); y1 = Math.max(y1, Body.y(p)); z1 = Math.max(z1, Body.z(p));
        }
        // one block of air margin on every side
        this.x0 = x0 - 1; this.y0 = y0 - 1; this.z0 = z0 - 1;
        // Adding 3 covers the extent, its end block and both margins: blocks at x 5..7 give x0 4
        // and nx 5, covering 4..8.
        nx = x1 - x0 + 3; ny = y1 - y0 + 3; nz = z1 - z0 + 3;
        grid = new BlockState[nx * ny * nz];
        cut = new CutData[grid.length];
        Arrays.fill(grid, AIR);
        for (int i = 0; i < body.size(); i++) {
            int slot = index(Body.x(body.pos[i]), Body.y(body.pos[i]), Body.z(body.pos[i]));
            if (body.cuts[i] != null) {
                // The original state is paired with its cut so meshing still knows what was cut.
                cut[slot] = new CutData(body.states[i], body.cuts[i]);
                // a cut block stands in as a cut log whose full faces follow its remaining voxels
                grid[slot] = CutLogBlock.withFaces(BribelorMod.CUT_LOG.defaultBlockState(),
                    Mask.fullFaces(Cutter.voxels(body.cuts[i])));
            } else {
                grid[slot] = body.states[i];
            }
        }
    }

    private int index(int x, int y, int z) {
        // x varies fastest, then z, then y.
        return ((y - y0) * nz + (z - z0)) * nx + (x - x0);
    }

    private boolean inside(int x, int y, int z) {
        return x >= x0 && y >= y0 && z >= z0 && x < x0 + nx && y < y0 + ny && z < z0 + nz;
    }

    @Nullable CutData cutAt(int x, int y, int z) {
        // Positions outside the grid have no cut data.
        return inside(x, y, z) ? cut[index(x, y, z)] : null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        // Everything outside the grid reads as air, so faces at the body's edge are not culled.
        return inside(x, y, z) ? grid[index(x, y, z)] : AIR;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        // The view holds no block entities.
        return null;
    }

    @Override
    public @Nullable Object getBlockEntityRenderData(BlockPos pos) {
        // Cut data is exposed as render data; null for uncut blocks and outside the grid.
        return cutAt(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public int getHeight() {
        // Together with the minimum, heights span -1024 up to 1023.
        return 2048;
    }

    @Override
    public int getMinY() {
        return -1024;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        // No light engine is backed by the view; brightness comes from the overrides below.
        return LevelLightEngine.EMPTY;
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is always full and block light always zero, so baked light depends only on AO
        // and emission.
        return layer == LightLayer.SKY ? 15 : 0;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int scatter) {
        // Full light minus scatter, never below zero.
        return Math.max(0, 15 - scatter);
    }

    @Override
    public CardinalLighting cardinalLighting() {
        ClientLevel level = Minecraft.getInstance().level;
        // Falls back to default cardinal lighting when no level is loaded.
        return level != null ? level.cardinalLighting() : CardinalLighting.DEFAULT;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        ClientLevel level = Minecraft.getInstance().level;
        // Returns -1 when no level is loaded.
        return level != null ? level.getBlockTint(tintAt, resolver) : -1;
    }
}
