// Stand-in for the game's AbstractFurnaceBlock: known to the mod only by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractFurnaceBlock extends Block {
    public AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
