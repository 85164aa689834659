// Stand-in for the game's CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Holds who runs a command, where, and at what permission level. Unlike the game, its messages are
 * printed through the server rather than sent as chat.
 */
public final class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final @Nullable Entity entity;
    private final Vec3 position;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable Entity entity, Vec3 position, int permission) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permission = permission;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    /**
     * The broadcast flag is ignored here, while in the game true also informs operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        tell("", message.get());
    }

    public void sendFailure(Component message) {
        tell(" error", message);
    }

    private void tell(String kind, Component message) {
        if (entity instanceof ServerPlayer p && !server.isLocalPlayer(p)) server.print("[chat" + kind + " to " + p.getScoreboardName() + "] " + message.getString());
        else server.print("[chat" + kind + "] " + message.getString());
    }
}
