// Stand-in for the game's Commands: the command dispatcher with the stand-in's own commands and the mods'.
package net.minecraft.commands;

import java.util.Locale;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Builds its own dispatcher with a small set of reduced game-like commands, then lets mods add
 * theirs through the Fabric registration event fired from the constructor. /join and /swing exist
 * only here: one adds a player whose client just prints payloads, the other feeds that player a
 * mod payload.
 */
public class Commands {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;
    private static final int MAX_FILL = 32768;
    private static final Identifier SWING = Identifier.fromNamespaceAndPath("bribelor", "swing");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        registerOwn();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    /** Runs one command line; its errors go back to the source as chat. */
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        var command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
        }
    }

    private void registerOwn() {
        var op = hasPermission(LEVEL_GAMEMASTERS);
        dispatcher.register(literal("setblock").requires(op)
            .then(argument("pos", BlockPosArgument.blockPos()).then(argument("block", BlockStateArgument.block()).executes(ctx -> {
                var pos = BlockPosArgument.getBlockPos(ctx, "pos");
                if (!ctx.getSource().getLevel().setBlock(pos, BlockStateArgument.getBlock(ctx, "block"), Block.UPDATE_ALL)) {
                    ctx.getSource().sendFailure(Component.literal("Could not set the block"));
                    return 0;
                }
                say(ctx, "Changed the block at " + pos.toShortString());
                return 1;
            }))));
        dispatcher.register(literal("fill").requires(op)
            .then(argument("from", BlockPosArgument.blockPos()).then(argument("to", BlockPosArgument.blockPos())
                .then(argument("block", BlockStateArgument.block()).executes(Commands::fill)))));
        // Unlike the game's /tick, which takes subcommands such as step, this takes just a tick
        // count.
        dispatcher.register(literal("tick").requires(op)
            .then(argument("n", IntegerArgumentType.integer(1, 1000000)).executes(ctx -> {
                int n = IntegerArgumentType.getInteger(ctx, "n");
                ctx.getSource().getServer().scheduleTicks(n);
                return n;
            })));
        dispatcher.register(literal("data").requires(op).then(literal("get").then(literal("block")
            .then(argument("pos", BlockPosArgument.blockPos()).executes(ctx -> {
                var pos = BlockPosArgument.getBlockPos(ctx, "pos");
                var be = ctx.getSource().getLevel().getBlockEntity(pos);
                if (be == null) {
                    ctx.getSource().sendFailure(Component.literal("The target block is not a block entity"));
                    return 0;
                }
                say(ctx, pos.toShortString() + " has the following block data: " + be.saveWithFullMetadata(HolderLookup.Provider.BUILT_IN));
                return 1;
            })))));
        dispatcher.register(literal("save-all").requires(hasPermission(LEVEL_OWNERS)).executes(ctx -> {
            say(ctx, "Saving the game (this may take a moment!)");
            ctx.getSource().getServer().saveAll();
            say(ctx, "Saved the game");
            return 1;
        }));
        dispatcher.register(literal("stop").requires(hasPermission(LEVEL_OWNERS)).executes(ctx -> {
            say(ctx, "Stopping the server");
            ctx.getSource().getServer().halt();
            return 1;
        }));
        dispatcher.register(literal("give").requires(op).then(argument("item", StringArgumentType.word())
            .executes(ctx -> give(ctx, 1))
            .then(argument("count", IntegerArgumentType.integer(1, 64)).executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
        dispatcher.register(literal("tp").requires(op).then(argument("where", BlockPosArgument.position())
            .executes(ctx -> teleport(ctx, false))
            .then(argument("yaw", FloatArgumentType.floatArg()).then(argument("pitch", FloatArgumentType.floatArg(-90, 90))
                .executes(ctx -> teleport(ctx, true))))));
        // Acts only on the running player and finds the mode by enum constant name, so survival or
        // CREATIVE both work, where the game's /gamemode also takes targets.
        dispatcher.register(literal("gamemode").requires(op).then(argument("mode", StringArgumentType.word()).executes(ctx -> {
            var player = ctx.getSource().getPlayerOrException();
            var name = StringArgumentType.getString(ctx, "mode");
            GameType mode;
            try {
                mode = GameType.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                ctx.getSource().sendFailure(Component.literal("Unknown game mode: " + name));
                return 0;
            }
            player.setGameMode(mode);
            say(ctx, "Set own game mode to " + mode.getName());
            return 1;
        })));
        // Only the block drops rule can be set here.
        dispatcher.register(literal("gamerule").requires(op).then(literal("blockDrops")
            .then(argument("value", BoolArgumentType.bool()).executes(ctx -> {
                boolean value = BoolArgumentType.getBool(ctx, "value");
                ctx.getSource().getLevel().getGameRules().set(GameRules.BLOCK_DROPS, value);
                say(ctx, "Gamerule blockDrops is now set to: " + value);
                return 1;
            }))));
        dispatcher.register(literal("join").requires(op).then(argument("name", StringArgumentType.word())
            .then(argument("pos", BlockPosArgument.position()).executes(Commands::join))));
        dispatcher.register(literal("swing").requires(op).then(argument("name", StringArgumentType.word())
            .then(argument("pos", BlockPosArgument.position()).executes(Commands::swing))));
        dispatcher.register(literal("summon").requires(op).then(argument("type", StringArgumentType.word())
            .then(argument("pos", BlockPosArgument.position()).executes(ctx -> {
                var name = StringArgumentType.getString(ctx, "type");
                var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(name));
                // Only pigs and cows can be summoned here; an unknown name also lands here, while
                // the game takes any summonable type and optional data.
                if (type != EntityType.PIG && type != EntityType.COW) {
                    ctx.getSource().sendFailure(Component.literal("Cannot summon " + name + " here (pig or cow)"));
                    return 0;
                }
                var entity = type.create(ctx.getSource().getLevel());
                var at = ctx.getArgument("pos", Coordinates.class).getPosition(ctx.getSource());
                entity.setPos(at.x, at.y, at.z);
                ctx.getSource().getLevel().addFreshEntity(entity);
                say(ctx, "Summoned new " + name);
                return 1;
            }))));
    }

    /** A second player at a place. */
    private static int join(CommandContext<CommandSourceStack> ctx) {
        var name = StringArgumentType.getString(ctx, "name");
        var level = ctx.getSource().getLevel();
        var player = new ServerPlayer(level.getServer(), level, name);
        var at = ctx.getArgument("pos", Coordinates.class).getPosition(ctx.getSource());
        player.setPos(at.x, at.y, at.z);
        player.clientChannels.addAll(PayloadTypeRegistry.clientboundPlay().ids());
        player.link = new JoinedClient(level.getServer(), name);
        level.addFreshEntity(player);
        say(ctx, name + " joined the game at " + player.position());
        return 1;
    }

    /** What a joined player's client sends when its player starts a chop swing at a block: the mod's swing payload, read through its codec. */
    private static int swing(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var name = StringArgumentType.getString(ctx, "name");
        var player = ctx.getSource().getLevel().players().stream()
            .filter(p -> p.link instanceof JoinedClient && p.getScoreboardName().equals(name)).findFirst().orElse(null);
        var codec = PayloadTypeRegistry.serverboundPlay().get(SWING);
        if (player == null || codec == null) {
            ctx.getSource().sendFailure(Component.literal(player == null ? "No joined player is called " + name : "No mod takes " + SWING));
            return 0;
        }
        var pos = BlockPosArgument.getBlockPos(ctx, "pos");
        // Writes only a block position, then decodes it with the codec registered for the payload
        // and hands the result to Fabric's receive path as if the client had sent it.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.BUILT_IN);
        buf.writeBlockPos(pos);
        ServerPlayNetworking.receive(player, codec.decode(buf));
        say(ctx, name + " swings at " + pos.toShortString());
        return 1;
    }

    /** The client of a player added with /join: it has the mod's channels and only prints the payloads it gets. */
    private record JoinedClient(MinecraftServer server, String name) implements ServerPlayer.ClientLink {
        @Override
        public void spawn(Entity entity) {
        }

        @Override
        public void remove(int id) {
        }

        @Override
        public void blockChanged(BlockPos pos) {
        }

        @Override
        public void payload(CustomPacketPayload payload) {
            server.print("[" + name + "] got " + payload.type().id() + " " + payload);
        }
    }

    /**
     * Unlike the game's /fill, there are no modes such as replace, hollow or destroy.
     */
    private static int fill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos a = BlockPosArgument.getBlockPos(ctx, "from"), b = BlockPosArgument.getBlockPos(ctx, "to");
        BlockState state = BlockStateArgument.getBlock(ctx, "block");
        long volume = (long) (Math.abs(a.getX() - b.getX()) + 1) * (Math.abs(a.getY() - b.getY()) + 1) * (Math.abs(a.getZ() - b.getZ()) + 1);
        if (volume > MAX_FILL) {
            ctx.getSource().sendFailure(Component.literal("Too many blocks in the specified area (maximum " + MAX_FILL + ", specified " + volume + ")"));
            return 0;
        }
        var level = ctx.getSource().getLevel();
        int n = 0;
        for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
            for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++)
                for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
                    if (level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS)) n++;
        if (n == 0) {
            ctx.getSource().sendFailure(Component.literal("No blocks were filled"));
            return 0;
        }
        say(ctx, "Successfully filled " + n + " block(s)");
        return n;
    }

    /**
     * Unlike the game, which adds the items to the inventory and can hand out several stacks, this
     * replaces the main hand item with one stack capped at the item's default maximum, yet returns
     * the requested count; /give for 64 of an item that stacks to 16 puts 16 in hand and returns
     * 64.
     */
    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        var name = StringArgumentType.getString(ctx, "item");
        var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(name));
        if (item == null || new ItemStack(item).isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("Unknown item '" + name + "'"));
            return 0;
        }
        var stack = new ItemStack(item, Math.min(count, item.getDefaultMaxStackSize()));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        say(ctx, "Gave " + stack + " to " + player.getScoreboardName());
        return count;
    }

    /**
     * Moves only the running player, while the game's /tp also takes targets and entities as
     * destinations.
     */
    private static int teleport(CommandContext<CommandSourceStack> ctx, boolean turn) throws CommandSyntaxException {
        var player = ctx.getSource().getPlayerOrException();
        var at = ctx.getArgument("where", Coordinates.class).getPosition(ctx.getSource());
        player.setPos(at.x, at.y, at.z);
        if (turn) {
            player.setYRot(FloatArgumentType.getFloat(ctx, "yaw"));
            player.setXRot(FloatArgumentType.getFloat(ctx, "pitch"));
        }
        say(ctx, String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f facing %.1f %.1f", player.getScoreboardName(), at.x, at.y, at.z, player.getYRot(), player.getXRot()));
        return 1;
    }

    private static void say(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().sendSuccess(() -> Component.literal(text), true);
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
