// Stand-in for the game's BlockColors: which blocks are tinted, and how.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockColors {
    // One foliage and one grass colour everywhere: the stand-in has no biomes.
    private static final BlockTintSource FOLIAGE = (state, level, pos) -> level.getBlockTint(pos, (x, z) -> 0x4A9A2A);
    private static final BlockTintSource GRASS = (state, level, pos) -> level.getBlockTint(pos, (x, z) -> 0x7DBA4F);

    public BlockColors() {
    }

    /** The tint source of a state's tint index, or null when that index is not tinted. */
    public @Nullable BlockTintSource getTintSource(BlockState state, int index) {
        Block block = state.getBlock();
        if (index != 0 || block == Blocks.CHERRY_LEAVES || block == Blocks.PALE_OAK_LEAVES) return null;
        if (block instanceof LeavesBlock || block == Blocks.VINE) return FOLIAGE;
        return block == Blocks.GRASS_BLOCK || block == Blocks.SHORT_GRASS ? GRASS : null;
    }
}
