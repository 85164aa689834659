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
    public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6f).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRASS));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().mapColor(MapColor.GRASS).strength(0.6f).sound(SoundType.GRASS));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().mapColor(MapColor.STONE).strength(-1f, 3600000f).noLootTable());
    public static final Block OAK_LOG = log("oak_log");
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves");
    public static final Block BIRCH_LEAVES = leaves("birch_leaves");
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2f, 3f).sound(SoundType.WOOD), BlockTags.PLANKS, BlockTags.MINEABLE_WITH_AXE);
    public static final Block CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD), BlockTags.MINEABLE_WITH_AXE);
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion().noLootTable(), BlockTags.IMPERMEABLE);
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().mapColor(MapColor.PLANT).noCollision().replaceable().instabreak().sound(SoundType.GRASS).noLootTable());
    public static final Block VINE = register("vine", VineBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().replaceable().strength(0.2f).sound(SoundType.GRASS));
    public static final Block SNOW = register("snow", SnowLayerBlock::new, Properties.of().mapColor(MapColor.SNOW).replaceable().strength(0.1f).sound(SoundType.SNOW).noLootTable());
    public static final Block TORCH = register("torch", BaseTorchBlock::new, Properties.of().noCollision().instabreak().sound(SoundType.WOOD));
    public static final Block CREAKING_HEART = register("creaking_heart", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(10f).sound(SoundType.WOOD));

    private Blocks() {
    }

    private static Properties wood() {
        return Properties.of().mapColor(MapColor.WOOD).strength(2f).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Block log(String name) {
        return register(name, RotatedPillarBlock::new, wood(), BlockTags.LOGS, BlockTags.OVERWORLD_NATURAL_LOGS, BlockTags.MINEABLE_WITH_AXE);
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
