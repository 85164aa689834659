// Stand-in for the game's BlockStateModelSet: the baked model of every block state.
package net.minecraft.client.renderer.block;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private final Map<BlockState, BlockStateModel> models;
    private final BlockStateModel missing;

    public BlockStateModelSet(Map<BlockState, BlockStateModel> models, BlockStateModel missing) {
        this.models = models;
        this.missing = missing;
    }

    /** The state's model; states made after baking get the missing model. */
    public BlockStateModel get(BlockState state) {
        return models.getOrDefault(state, missing);
    }
}
