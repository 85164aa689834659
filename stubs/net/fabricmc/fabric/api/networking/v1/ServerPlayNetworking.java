// Stand-in for Fabric API's ServerPlayNetworking: sends payloads to a player's client and takes theirs.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(Identifier id) {
        return RECEIVERS.containsKey(id);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.link != null && player.clientChannels.contains(type.id());
    }

    /** Writes the payload with its clientbound codec and hands what the client reads back to the client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Unlike Fabric API, which sends the payload over the player's network connection, this
        // stub encodes and decodes it at once, within this call, and hands the decoded copy
        // straight to the client link.
        if (player.link == null) return;
        player.link.payload(wire(PayloadTypeRegistry.clientboundPlay(), payload));
    }

    public static CustomPacketPayload wire(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        var codec = registry.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Unknown payload " + payload.type().id());
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.BUILT_IN);
        codec.encode(buf, payload);
        var read = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return read;
    }

    /** A payload from a player's client: decoded with its serverbound codec and handed to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler == null) return;
        var read = wire(PayloadTypeRegistry.serverboundPlay(), payload);
        handler.receive(read, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.getServer();
        }
    }
}
