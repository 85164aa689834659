// Stand-in for the game's Blocks: the vanilla blocks the stand-in world is built from.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable().noLootTable());
    /**
     * Stone drops itself with a fitting tool here, since Block.getDrops gives the block's own
     * item; the game drops cobblestone without silk touch.
     */
    public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6f).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRASS));
    /**
     * A plain block here, so grass neither spreads nor, unlike the game, drops dirt instead of
     * itself.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().mapColor(MapColor.GRASS).strength(0.6f).sound(SoundType.GRASS));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().mapColor(MapColor.STONE).strength(-1f, 3600000f).noLootTable());
    public static final Block OAK_LOG = log("oak_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block STRIPPED_OAK_LOG = stripped("stripped_oak_log");
    public static final Block STRIPPED_SPRUCE_LOG = stripped("stripped_spruce_log");
    public static final Block STRIPPED_BIRCH_LOG = stripped("stripped_birch_log");
    public static final Block OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves");
    public static final Block PALE_OAK_LEAVES = leaves("pale_oak_leaves");
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves");
    public static final Block BIRCH_LEAVES = leaves("birch_leaves");
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2f, 3f).sound(SoundType.WOOD), BlockTags.PLANKS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD), BlockTags.MINEABLE_WITH_AXE);
    /**
     * With no loot table, glass never drops, even with silk touch, which gives glass in the game.
     */
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion().noLootTable(), BlockTags.IMPERMEABLE);
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().mapColor(MapColor.PLANT).noCollision().replaceable().instabreak().sound(SoundType.GRASS).noLootTable());
    public static final Block VINE = register("vine", VineBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().replaceable().strength(0.2f).sound(SoundType.GRASS));
    public static final Block SNOW = register("snow", SnowLayerBlock::new, Properties.of().mapColor(MapColor.SNOW).replaceable().strength(0.1f).sound(SoundType.SNOW).noLootTable());
    public static final Block TORCH = register("torch", BaseTorchBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.WOOD));
    public static final Block PODZOL = soil("podzol");
    public static final Block MYCELIUM = soil("mycelium");
    public static final Block DIRT_PATH = soil("dirt_path");
    public static final Block FARMLAND = soil("farmland");
    /**
     * Sand is a plain block here and does not fall, unlike the game's sand.
     */
    public static final Block SAND = soil("sand");
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.of().strength(0.4f).requiresCorrectToolForDrops());
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", Block::new, Properties.of().strength(0.4f).requiresCorrectToolForDrops());
    public static final Block WARPED_NYLIUM = register("warped_nylium", Block::new, Properties.of().strength(0.4f).requiresCorrectToolForDrops());
    public static final Block BOOKSHELF = table("bookshelf");
    public static final Block FLETCHING_TABLE = table("fletching_table");
    public static final Block CARTOGRAPHY_TABLE = table("cartography_table");
    public static final Block SMITHING_TABLE = table("smithing_table");
    /**
     * A plain block, so this TNT cannot be lit or explode as the game's can.
     */
    public static final Block TNT = register("tnt", Block::new, Properties.of().instabreak().sound(SoundType.GRASS));
    /**
     * A plain pillar with no block entity, unlike the game's creaking heart.
     */
    public static final Block CREAKING_HEART = register("creaking_heart", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(10f).sound(SoundType.WOOD));

    private Blocks() {
    }

    private static Properties wood() {
        return Properties.of().mapColor(MapColor.WOOD).strength(2f).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Block log(String name) {
        return register(name, RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.OVERWORLD_NATURAL_LOGS, BlockTags.MINEABLE_WITH_AXE);
    }

    private static Block stripped(String name) {
        return register(name, RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    }

    private static Block soil(String name) {
        return register(name, Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.6f).sound(SoundType.GRASS));
    }

    private static Block table(String name) {
        return register(name, Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD), BlockTags.MINEABLE_WITH_AXE);
    }

    private static Block leaves(String name) {
        return register(name, LeavesBlock::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2f).sound(SoundType.GRASS).noOcclusion(), BlockTags.LEAVES);
    }

    @SafeVarargs
    private static Block register(String name, Function<Properties, Block> factory, Properties properties, TagKey<Block>... tags) {
        var key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        var block = Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
        for (var tag : tags) block.addTag(tag);
        return block;
    }
}
