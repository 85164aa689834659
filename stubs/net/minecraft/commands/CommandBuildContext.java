// Stand-in for the game's CommandBuildContext: the registries that command arguments look values up in.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
    CommandBuildContext BUILT_IN = new CommandBuildContext() {
    };
}
