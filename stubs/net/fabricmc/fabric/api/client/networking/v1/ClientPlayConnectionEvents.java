// Stand-in for Fabric API's ClientPlayConnectionEvents: the client leaves a world.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    /**
     * Only DISCONNECT exists in this stub, while Fabric API also has INIT and JOIN.
     */
    public static final Event<Disconnect> DISCONNECT = Event.create(Disconnect.class, all -> (handler, client) -> {
        for (var callback : all) callback.onPlayDisconnect(handler, client);
    });

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
