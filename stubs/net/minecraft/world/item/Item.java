// Stand-in for the game's Item: a kind of item, with its stack size, durability and tool speed.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class Item implements net.minecraft.world.level.ItemLike {
    private final Properties properties;
    private final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStack;
    }

    public int getMaxDamage() {
        return properties.durability;
    }

    public @Nullable Block getBlock() {
        return properties.block;
    }

    /** An axe is fast on the blocks it mines; everything else mines at hand speed. */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return properties.axeSpeed > 0 && state.is(BlockTags.MINEABLE_WITH_AXE) ? properties.axeSpeed : 1f;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return properties.axeSpeed > 0 && state.is(BlockTags.MINEABLE_WITH_AXE);
    }

    /**
     * Tags are kept on the item and added in code in this stub, unlike the game, where item tags
     * come from data packs through the registry.
     */
    public void addTag(TagKey<Item> tag) {
        tags.add(tag);
    }

    public boolean isIn(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return properties.block != null ? properties.block.getDescriptionId() : id.toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStack = 64, durability;
        float axeSpeed;
        @Nullable Block block;

        public Properties durability(int n) { durability = n; maxStack = 1; return this; }
        public Properties axe(float speed, int uses) { axeSpeed = speed; return durability(uses); }
        public Properties block(Block b) { block = b; return this; }
    }
}
