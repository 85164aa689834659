// Stand-in for the game's HolderLookup: the registries a save or packet may look values up in.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
