// Stand-in for the game's BuiltInRegistries: the registries of blocks, items, entity types and sounds.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /**
     * Only these five registries exist here, empty until something registers into them and never
     * frozen, unlike the game's, which hold every vanilla entry.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, (id, block) -> block.registered());
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, (id, item) -> { });
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, (id, type) -> { });
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, (id, type) -> { });
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, (id, sound) -> { });

    private BuiltInRegistries() {
    }

    public static Registry<?> byKey(ResourceKey<?> key) {
        for (var r : List.of(BLOCK, ITEM, ENTITY_TYPE, BLOCK_ENTITY_TYPE, SOUND_EVENT))
            if (r.key().location().equals(key.location())) return r;
        throw new IllegalArgumentException("No registry " + key.location());
    }
}
