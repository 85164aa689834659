// Stand-in for the game's HolderLookup: the registries a save or packet may look values up in.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };

        @SuppressWarnings("unchecked")
        default <T> HolderGetter<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return (HolderGetter<T>) BuiltInRegistries.byKey(key);
        }
    }
}
