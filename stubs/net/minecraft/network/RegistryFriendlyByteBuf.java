// Stand-in for the game's RegistryFriendlyByteBuf: a byte buffer for payloads that may name registered values.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** Block states travel as their global ids here, so the registries need not be kept. */
    public RegistryFriendlyByteBuf(ByteBuf source, HolderLookup.Provider registries) {
        super(source);
    }
}
