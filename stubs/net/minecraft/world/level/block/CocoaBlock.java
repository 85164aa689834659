// Stand-in for the game's CocoaBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CocoaBlock extends Block {
    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
