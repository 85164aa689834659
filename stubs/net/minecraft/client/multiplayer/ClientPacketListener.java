// Stand-in for the game's ClientPacketListener: the client's end of the connection to the integrated server.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * State comes from direct calls that read the server's objects, unlike the game, where this
 * listener only gets decoded packets over a connection.
 */
public class ClientPacketListener implements ClientGamePacketListener, ServerPlayer.ClientLink {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    /** The server's entities this client sees, by id; their client copies have the same ids. */
    private final Map<Integer, Entity> tracked = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** A new copy made by the entity type's factory, under the server's id. */
    @Override
    public void spawn(Entity entity) {
        var level = minecraft.level;
        // The copy is built from the server entity itself; the game builds it from the fields of
        // an add-entity packet.
        Entity copy = entity instanceof Player p ? new RemotePlayer(level, p.getScoreboardName()) : entity.getType().create(level);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copy(entity, copy);
        tracked.put(entity.getId(), entity);
        level.addFreshEntity(copy);
    }

    @Override
    public void remove(int id) {
        tracked.remove(id);
        var copy = minecraft.level.getEntity(id);
        if (copy != null) copy.discard();
    }

    /** The block as the server has it, and its block entity's update packet, if it sends one. */
    @Override
    public void blockChanged(BlockPos pos) {
        var server = serverPlayer.level();
        minecraft.level.setBlock(pos, server.getBlockState(pos), Block.UPDATE_KNOWN_SHAPE);
        var be = server.getBlockEntity(pos);
        var packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) packet.handle(this);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        var be = minecraft.level.getBlockEntity(packet.pos());
        if (be == null || be.getType() != packet.type()) return;
        be.loadWithComponents(packet.tag());
        System.out.println("[client] " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(packet.type()) + " at " + packet.pos().toShortString() + " updated");
    }

    @Override
    public void payload(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(payload);
    }

    /** Every tick: the client copies follow their server entities, the local player included. */
    public void sync() {
        // Every tracked copy is overwritten from its server entity on each call; the game moves
        // client entities only when movement or data packets arrive.
        for (var e : tracked.entrySet()) {
            var copy = minecraft.level.getEntity(e.getKey());
            if (copy != null) copy(e.getValue(), copy);
        }
        if (minecraft.player != null) copy(serverPlayer, minecraft.player);
    }

    private static void copy(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setOnGround(from.onGround());
        to.setShiftKeyDown(from.isShiftKeyDown());
        from.getEntityData().copyInto(to.getEntityData(), from.dataSerializers());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.setHealth(a.getHealth());
            b.setItemInHand(InteractionHand.MAIN_HAND, a.getMainHandItem());
            b.setItemInHand(InteractionHand.OFF_HAND, a.getOffhandItem());
        }
        if (from instanceof Player a && to instanceof Player b && a.gameMode() != b.gameMode()) b.setGameMode(a.gameMode());
    }
}
