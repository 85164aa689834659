// Stand-in for the game's Stats: the statistic families the mod counts.
package net.minecraft.stats;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");

    private Stats() {
    }
}
