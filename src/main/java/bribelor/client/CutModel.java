package bribelor.client;

import bribelor.CutData;
import bribelor.BribelorMod;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Wraps a cut log's model: with {@code CutData} present the mesh comes from {@link CutMesher},
 * otherwise the wrapped model emits as usual.
 */
public final class CutModel extends WrapperBlockStateModel {

    public CutModel(BlockStateModel wrapped) {
        super(wrapped);
    }

    private static @Nullable CutData data(BlockAndTintGetter world, BlockPos pos) {
        // Only the render data of this position is read; anything other than CutData means an
        // uncut log.
        return ((FabricBlockGetter) world).getBlockEntityRenderData(pos) instanceof CutData cd ? cd : null;
    }

    @Override
    public void emitQuads(QuadEmitter emitter, BlockAndTintGetter world, BlockPos pos, BlockState state,
                          RandomSource random, Predicate<@Nullable Direction> cullTest) {
        CutData cd = data(world, pos);
        CutMesher mesher = CutMesher.get();
        // Set while meshing, so the log's own models emitted by the mesher fall back to the
        // wrapped model instead of recursing.
        if (cd == null || mesher.busy) {
            super.emitQuads(emitter, world, pos, state, random, cullTest);
            return;
        }
        mesher.busy = true;
        try {
            mesher.emit(emitter, world, pos, cd, random);
        } catch (RuntimeException e) {
            // A failed mesh is logged and this log left out, rather than aborting the whole mesh.
            BribelorMod.LOG.warn("Bribelor: cannot mesh the cut log at {}: {}", pos, e.toString());
        } finally {
            // Cleared in finally so an exception never leaves this thread's mesher marked busy.
            mesher.busy = false;
        }
    }

    /** No cacheable geometry: always re-mesh from the world. */
    public @Nullable Object createGeometryKey(BlockAndTintGetter world, BlockPos pos, BlockState state,
                                              RandomSource random) {
        // Each cut log's geometry depends on its CutData, so no key is offered that would let two
        // positions share one mesh.
        return null;
    }

    /** Particles come from the block state the cut log stands for. */
    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter world, BlockPos pos, BlockState state) {
        CutData cd = data(world, pos);
        if (cd == null)
            return super.particleMaterial(world, pos, state);
        // Cut logs show particles of the block state they were cut from rather than the cut log
        // block's own.
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(cd.state).particleMaterial();
    }
}
