// Stand-in for the game's MangrovePropaguleBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MangrovePropaguleBlock extends Block {
    public MangrovePropaguleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
