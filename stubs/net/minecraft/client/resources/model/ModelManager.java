// Stand-in for the game's ModelManager: the baked block models. (Contract placeholder, filled in by the render part.)
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;

public class ModelManager {
    public BlockStateModelSet getBlockStateModelSet() {
        throw new UnsupportedOperationException("not baked");
    }

    /** Bakes every block state's model, then lets the model loading plugins modify them. */
    public void bake() {
    }
}
