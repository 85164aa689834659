// Stand-in for the game's ServerPlayer: a player on the server, with its link to its client.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Channels the player's client has receivers for. */
    public final Set<Identifier> clientChannels = new HashSet<>();
    /** The player's client; null without one. */
    public @Nullable ClientLink link;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** What the server tells a player's client: entities it starts and stops seeing, changed blocks, payloads. */
    public interface ClientLink {
        void spawn(net.minecraft.world.entity.Entity entity);

        void remove(int id);

        void blockChanged(net.minecraft.core.BlockPos pos);

        void payload(CustomPacketPayload payload);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Breaks a block as this player's mining does: destroy particles, the block gone, tool wear and, with the right tool, its drops. */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        var level = level();
        var state = level.getBlockState(pos);
        if (state.isAir()) return false;
        var be = level.getBlockEntity(pos);
        var block = state.getBlock();
        var removed = block.playerWillDestroy(level, pos, state, this);
        boolean changed = level.removeBlock(pos, false);
        if (isCreative()) return changed;
        var tool = getMainHandItem();
        var used = tool.copy();
        boolean correct = hasCorrectToolForDrops(removed);
        if (state.getDestroySpeed(level, pos) != 0) tool.hurtAndBreak(1, this, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        if (changed && correct) block.playerDestroy(level, this, pos, removed, be, used);
        return changed;
    }
}
