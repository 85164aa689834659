// Stand-in for the game's BlockTags: the block tags the mod asks about; Blocks fills them.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * These keys carry no registry, unlike the game's TagKey.create, which takes the registry key
     * besides the name.
     */
    public static final TagKey<Block> LOGS = TagKey.create("logs");
    public static final TagKey<Block> OVERWORLD_NATURAL_LOGS = TagKey.create("overworld_natural_logs");
    public static final TagKey<Block> LEAVES = TagKey.create("leaves");
    public static final TagKey<Block> PLANKS = TagKey.create("planks");
    public static final TagKey<Block> STAIRS = TagKey.create("stairs");
    public static final TagKey<Block> SLABS = TagKey.create("slabs");
    public static final TagKey<Block> FENCES = TagKey.create("fences");
    public static final TagKey<Block> FENCE_GATES = TagKey.create("fence_gates");
    public static final TagKey<Block> WALLS = TagKey.create("walls");
    public static final TagKey<Block> DOORS = TagKey.create("doors");
    public static final TagKey<Block> TRAPDOORS = TagKey.create("trapdoors");
    public static final TagKey<Block> BEDS = TagKey.create("beds");
    public static final TagKey<Block> ALL_SIGNS = TagKey.create("all_signs");
    public static final TagKey<Block> WOOL = TagKey.create("wool");
    public static final TagKey<Block> WOOL_CARPETS = TagKey.create("wool_carpets");
    public static final TagKey<Block> IMPERMEABLE = TagKey.create("impermeable");
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create("mineable/axe");

    private BlockTags() {
    }
}
