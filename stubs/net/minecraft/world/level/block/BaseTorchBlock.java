// Stand-in for the game's BaseTorchBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BaseTorchBlock extends Block {
    public BaseTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
