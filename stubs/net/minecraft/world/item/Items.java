// Stand-in for the game's Items: axes and the items of the stand-in's blocks.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only a few axes, a stick and one item per stub block, far fewer than the game's Items.
 * The axe tag is attached here in code, whereas the game fills item tags from data packs.
 */
public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item WOODEN_AXE = axe("wooden_axe", 2f, 59);
    public static final Item STONE_AXE = axe("stone_axe", 4f, 131);
    public static final Item IRON_AXE = axe("iron_axe", 6f, 250);
    public static final Item DIAMOND_AXE = axe("diamond_axe", 8f, 1561);
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item SPRUCE_LOG = block(Blocks.SPRUCE_LOG);
    public static final Item BIRCH_LOG = block(Blocks.BIRCH_LOG);
    public static final Item STRIPPED_OAK_LOG = block(Blocks.STRIPPED_OAK_LOG);
    public static final Item OAK_WOOD = block(Blocks.OAK_WOOD);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item SPRUCE_LEAVES = block(Blocks.SPRUCE_LEAVES);
    public static final Item BIRCH_LEAVES = block(Blocks.BIRCH_LEAVES);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item VINE = block(Blocks.VINE);
    public static final Item TORCH = block(Blocks.TORCH);

    private Items() {
    }

    private static Item axe(String name, float speed, int uses) {
        var item = register(name, new Item(new Item.Properties().axe(speed, uses)));
        item.addTag(ItemTags.AXES);
        return item;
    }

    private static Item block(Block block) {
        var item = register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new Item(new Item.Properties().block(block)));
        block.setItem(item);
        return item;
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}
