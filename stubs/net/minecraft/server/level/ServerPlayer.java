// Stand-in for the game's ServerPlayer: a player on the server, with its link to its client.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Channels the player's client has receivers for. */
    public final Set<Identifier> clientChannels = new HashSet<>();
    /** Where payloads for the player's client go; null without a client. */
    public @Nullable Consumer<CustomPacketPayload> toClient;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSystemMessage(Component message) {
        server.print("[chat" + (server.isLocalPlayer(this) ? "" : " to " + getScoreboardName()) + "] " + message.getString());
    }
}
