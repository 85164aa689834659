// Stand-in for the game's HolderGetter: looks registered values up by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface HolderGetter<T> {
    Optional<T> get(Identifier id);
}
