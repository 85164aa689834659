// Stand-in for the game's ItemTags: the item tags the mod asks about; Items fills them.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> AXES = TagKey.create("axes");

    private ItemTags() {
    }
}
