// Stand-in for Fabric API's ModelModifier: callbacks that may replace a model once it is baked.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public interface ModelModifier {
    /** The phase for modifiers that wrap the model they are given. */
    Identifier WRAP_PHASE = Identifier.fromNamespaceAndPath("fabric", "wrap");

    @FunctionalInterface
    interface AfterBakeBlock {
        BlockStateModel modifyModelAfterBake(BlockStateModel model, Context context);

        @FunctionalInterface
        interface Context {
            BlockState state();
        }
    }
}
