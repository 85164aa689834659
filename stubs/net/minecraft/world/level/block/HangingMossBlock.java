// Stand-in for the game's HangingMossBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class HangingMossBlock extends Block {
    public HangingMossBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
