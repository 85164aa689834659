/*
 * Sets up the mod on the server when it loads. It first loads the config and the sounds, then
 * registers the cut log block, its block entity type and the falling tree entity type. After that
 * it registers the six network payload types and two serverbound receivers that pass chop swings
 * and hits to Chopping. It also adds a tracking hook and the gamemaster-only /bribelor command
 * tree. The command handlers write the volatile debug fields, so writes made while handling a
 * command are visible to whichever thread reads them.
 */
package bribelor;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import bribelor.net.ChopPayloads;
import bribelor.net.TreePayloads;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trees come down the way real ones do.
*/
public class BribelorMod implements ModInitializer {
    /**
     * The namespace that id() puts on every identifier this mod registers.
     */
    public static final String MOD_ID = "bribelor";
    /**
     * The logger name is the mod id with its first letter upper-cased, so "bribelor" logs as "Bribelor".
     */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID.substring(0, 1).toUpperCase() + MOD_ID.substring(1));
    /**
     * Read once at class load from the JVM system property bribelor.debug, so it only changes with a
     * restart.
     */
    public static final boolean DEBUG = Boolean.getBoolean("bribelor.debug");

    /** -1 when off; otherwise the debug pose, 0..0.999. */
    public static volatile float debugPose = -1f;
    /** Whether the debug pose shows a miss. */
    public static volatile boolean debugMiss = false;
    /** NaN when off; otherwise the debug tilt in degrees. */
    public static volatile float debugTilt = Float.NaN;

    /**
     * These three fields are assigned in onInitialize and stay null until it has run.
     */
    public static Block CUT_LOG;
    public static BlockEntityType<CutLogBlockEntity> CUT_LOG_BE;
    public static EntityType<FallingTree> FALLING_TREE;

    /** Replaced by the client entry point; a no-op by default. */
    public static ClientHooks CLIENT_HOOKS = new ClientHooks() {};

    /**
     * Builds an identifier in the mod namespace, so id("cut_log") gives bribelor:cut_log.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Each method has an empty default body, so the anonymous default instance needs no body and
     * an implementation overrides only what it uses.
     */
    public interface ClientHooks {
        default void clientTick(FallingTree tree) {
        }
    }

    @Override
    public void onInitialize() {
        BribelorConfig.load();
        BribelorSounds.init();

        ResourceKey<Block> logKey = ResourceKey.create(Registries.BLOCK, id("cut_log"));
        // The properties carry the same key the block is registered under. dynamicShape stops
        // Minecraft caching the shape per state, noLootTable means breaking it drops nothing from
        // a table, and PushReaction.BLOCK keeps pistons from moving it.
        CUT_LOG = Registry.register(BuiltInRegistries.BLOCK, logKey, new CutLogBlock(
            BlockBehaviour.Properties.of().setId(logKey)
                .mapColor(MapColor.WOOD)
                .strength(2f)
                .sound(SoundType.WOOD)
                .dynamicShape()
                .forceSolidOn()
                .noLootTable()
                .ignitedByLava()
                .pushReaction(PushReaction.BLOCK)
        ));
        // The block entity type is valid only on CUT_LOG, so the block has to be registered before
        // this line runs.
        CUT_LOG_BE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            id("cut_log"),
            new BlockEntityType<>(CutLogBlockEntity::new, Set.of(CUT_LOG))
        );

        ResourceKey<EntityType<?>> treeKey = ResourceKey.create(Registries.ENTITY_TYPE, id("falling_tree"));
        // The tracking range of 12 is in chunks, and the updateInterval of 20 means position
        // updates go out about once a second.
        FALLING_TREE = Registry.register(BuiltInRegistries.ENTITY_TYPE, treeKey, EntityType.Builder.of(FallingTree::new, MobCategory.MISC)
            .noLootTable()
            .fireImmune()
            .sized(1f, 1f)
            .clientTrackingRange(12)
            .updateInterval(20)
            .build(treeKey)
        );

        // The payload types are registered before the receivers below, because Fabric needs a type
        // to be known before a receiver can be bound to it.
        PayloadTypeRegistry.serverboundPlay().register(ChopPayloads.Swing.TYPE, ChopPayloads.Swing.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChopPayloads.Hit.TYPE, ChopPayloads.Hit.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChopPayloads.SwingSeen.TYPE, ChopPayloads.SwingSeen.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChopPayloads.Chips.TYPE, ChopPayloads.Chips.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TreePayloads.Shape.TYPE, TreePayloads.Shape.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TreePayloads.Event.TYPE, TreePayloads.Event.CODEC);

        // Swing and Hit both hand the sending player on to Chopping.
        ServerPlayNetworking.registerGlobalReceiver(ChopPayloads.Swing.TYPE, (payload, ctx) ->
            Chopping.swing(ctx.player(), payload.pos()));
        // The hit point arrives as three separate doubles and is rebuilt here as a Vec3.
        ServerPlayNetworking.registerGlobalReceiver(ChopPayloads.Hit.TYPE, (payload, ctx) ->
            Chopping.hit(ctx.player(), payload.pos(), new Vec3(payload.x(), payload.y(), payload.z())));

        // Only FallingTree entities react when a player starts tracking them, and every other
        // entity type is ignored.
        EntityTrackingEvents.START_TRACKING.register((tracked, seer) -> {
            if (tracked instanceof FallingTree tree) tree.startTracking(seer);
        });

        // All subcommands need gamemaster permission. For chop, the height defaults to 0.5 when it
        // is left out and must lie between 0 and 1, "from" is in degrees between -360 and 360, and
        // blows runs from 1 to 64.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) ->
            dispatcher.register(Commands.literal("bribelor")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("info")
                    .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(BribelorMod::info)))
                .then(Commands.literal("chop")
                    .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("from", DoubleArgumentType.doubleArg(-360, 360))
                            .then(Commands.argument("blows", IntegerArgumentType.integer(1, 64))
                                .executes(ctx -> chop(ctx, 0.5))
                                .then(Commands.argument("height", DoubleArgumentType.doubleArg(0, 1))
                                    .executes(ctx -> chop(ctx, DoubleArgumentType.getDouble(ctx, "height"))))))))
                .then(Commands.literal("pose")
                    .then(Commands.argument("u", StringArgumentType.word())
                        .executes(ctx -> pose(ctx, false))
                        .then(Commands.literal("miss").executes(ctx -> pose(ctx, true)))))
                .then(Commands.literal("tilt")
                    .then(Commands.argument("deg", StringArgumentType.word())
                        .executes(ctx -> {
                            String deg = StringArgumentType.getString(ctx, "deg");
                            try {
                                // "off" turns the tilt off. Float.parseFloat also accepts "NaN",
                                // which has the same effect.
                                debugTilt = deg.equals("off") ? Float.NaN : Float.parseFloat(deg);
                            } catch (NumberFormatException e) {
                                // An unparsable value returns 0 with no message and leaves
                                // debugTilt as it was.
                                return 0;
                            }
                            say(ctx, "Bribelor: tilt " + deg);
                            return 1;
                        })))
                .then(Commands.literal("option")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.argument("value", StringArgumentType.word())
                            .executes(BribelorMod::option))))
        ));

        LOG.info("Bribelor: trees come down the way real ones do");
    }

    /**
     * Sends the line only to the command source, without broadcasting it to operators, and writes
     * the same text to the log.
     */
    private static void say(CommandContext<CommandSourceStack> ctx, String line) {
        ctx.getSource().sendSuccess(() -> Component.literal(line), false);
        LOG.info("[Bribelor] {}", line);
    }

    /**
     * Reports the block state, the cut details when the block has a cut log entity, and a summary
     * of any tree found from that position. A fraction of 0.25, for example, prints as "25% left".
     */
    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().getLevel();
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        BlockState state = level.getBlockState(pos);
        Trees.Tree tree = Trees.find(level, pos);
        CutLogBlockEntity entity = CutLogBlock.entity(level, pos);
        say(ctx, String.format(Locale.ROOT, "%s is %s%s; tree: %s",
            pos.toShortString(), state,
            entity != null
                ? String.format(Locale.ROOT, " (cut %s, %d cuts, %d notches, %.0f%% left)",
                    entity.original(), entity.cuts().size(), entity.notches().size(), entity.fraction() * 100f)
                : "",
            tree == null ? "none"
                : String.format(Locale.ROOT, "%d logs, %d leaves, %d extras, trunk %d columns from y %d%s",
                    tree.logs.size(), tree.leaves.size(), tree.extras.size(),
                    tree.footprint.size(), tree.baseY, tree.truncated ? " (truncated)" : "")));
        // The command result is the number of logs in the tree, or 0 when no tree is found.
        return tree == null ? 0 : tree.logs.size();
    }

    /**
     * getPlayerOrException throws when the command does not come from a player, so the console
     * cannot run this subcommand.
     */
    private static int chop(CommandContext<CommandSourceStack> ctx, double hy) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().getLevel();
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        BlockPos start = BlockPosArgument.getBlockPos(ctx, "pos");
        double fromRad = Math.toRadians(DoubleArgumentType.getDouble(ctx, "from"));
        int blows = IntegerArgumentType.getInteger(ctx, "blows");
        int done = 0;
        for (int i = 0; i < blows; i++) {
            // The tree is found again before every blow because each strike changes it. The loop
            // stops early once no tree remains or start has left the trunk columns, for example
            // after the tree has been felled.
            Trees.Tree tree = Trees.find(level, start);
            if (tree == null || !tree.inTrunk(start.getX(), start.getZ())) break;
            // Strike from the given angle, half a block out from the trunk centre.
            double ox = -Math.sin(fromRad);
            double oz = Math.cos(fromRad);
            // For from = 0, ox is 0 and oz is 1, so the blow lands half a block toward +Z; for
            // from = 90, ox is -1, so it lands toward -X. The height is start.getY() plus hy,
            // which is mid-block for the default 0.5.
            Chopping.strike(level, player, tree, start,
                new Vec3(tree.cx + ox * 0.5, start.getY() + hy, tree.cz + oz * 0.5),
                player.getMainHandItem(), new double[] {ox, oz});
            done++;
        }
        say(ctx, "chopped " + done + " blows at " + start.toShortString());
        // Returns the number of blows actually struck, which can be fewer than asked for.
        return done;
    }

    /** Sets or clears the debug pose. */
    private static int pose(CommandContext<CommandSourceStack> ctx, boolean miss) {
        String u = StringArgumentType.getString(ctx, "u");
        try {
            // Values are clamped, so "1" becomes 0.999 and "-2" becomes 0.
            debugPose = u.equals("off") ? -1f : Math.clamp(Float.parseFloat(u), 0f, 0.999f);
        } catch (NumberFormatException e) {
            say(ctx, "Bribelor: pose wants 0..1 or off");
            return 0;
        }
        // The miss flag changes only after the parse succeeds, and "off miss" still sets it to
        // true.
        debugMiss = miss;
        say(ctx, "Bribelor: pose " + u + (miss ? " (miss)" : ""));
        return 1;
    }

    private static int option(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String value = StringArgumentType.getString(ctx, "value");
        // BribelorConfig.set decides whether the name and value are accepted, and a false result
        // gives the command a result of 0.
        boolean ok = BribelorConfig.set(name, value);
        say(ctx, ok ? "Bribelor: " + name + " = " + value : "Bribelor: no option " + name + " or bad value " + value);
        return ok ? 1 : 0;
    }
}
