package bribelor.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Block state shown for the inside of a block: grassy soils become dirt, nylium becomes
 *  netherrack, bookshelves and wooden tables become planks, TNT becomes sand, logs become
 *  their stripped variant; everything else stays as it is. */
final class Interior {
    private Interior() {}

    static BlockState of(BlockState state) {
        Block block = state.getBlock();
        // Blocks with a grassy or altered top show dirt inside.
        if (block == Blocks.GRASS_BLOCK || block == Blocks.PODZOL || block == Blocks.MYCELIUM
                || block == Blocks.DIRT_PATH || block == Blocks.FARMLAND) return Blocks.DIRT.defaultBlockState();
        if (block == Blocks.CRIMSON_NYLIUM || block == Blocks.WARPED_NYLIUM) return Blocks.NETHERRACK.defaultBlockState();
        if (block == Blocks.BOOKSHELF) return Blocks.OAK_PLANKS.defaultBlockState();
        if (block == Blocks.CRAFTING_TABLE || block == Blocks.FLETCHING_TABLE || block == Blocks.CARTOGRAPHY_TABLE
                || block == Blocks.SMITHING_TABLE) return Blocks.OAK_PLANKS.defaultBlockState();
        if (block == Blocks.TNT) return Blocks.SAND.defaultBlockState();
        // Logs: the registered "stripped_" sibling in the same namespace, keeping the axis.
        if (state.is(BlockTags.LOGS) && state.hasProperty(RotatedPillarBlock.AXIS)) {
            var id = BuiltInRegistries.BLOCK.getKey(block);
            // Avoids looking up names like "stripped_stripped_oak_log".
            if (!id.getPath().startsWith("stripped_")) {
                var stripped = Identifier.fromNamespaceAndPath(id.getNamespace(), "stripped_" + id.getPath());
                Block sb = BuiltInRegistries.BLOCK.getOptional(stripped).orElse(null);
                if (sb != null && sb.defaultBlockState().hasProperty(RotatedPillarBlock.AXIS))
                    return sb.defaultBlockState().setValue(RotatedPillarBlock.AXIS,
                            state.getValue(RotatedPillarBlock.AXIS));
            }
        }
        return state;
    }
}
