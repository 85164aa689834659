// Stand-in for the game's Packet: a message to the other side, handled by its listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
