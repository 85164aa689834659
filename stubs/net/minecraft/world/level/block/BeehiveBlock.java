// Stand-in for the game's BeehiveBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BeehiveBlock extends Block {
    public BeehiveBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
