// Stand-in for the game's MinecraftServer: one flat level, its players and commands, ticking and the saved world under the game folder.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Path worldFile;
    private final boolean dedicated;
    private final ServerLevel level;
    private Commands commands;
    private @Nullable ServerPlayer localPlayer;
    private int pendingTicks;
    private boolean running = true;
    /** Players' saved forms by name, kept across saves for players who are not in the level now. */
    private CompoundTag savedPlayers = new CompoundTag();

    public MinecraftServer(Path gameDir, boolean dedicated) {
        this.worldFile = gameDir.resolve("world").resolve("level.dat");
        this.dedicated = dedicated;
        this.level = new ServerLevel(this);
    }

    public void print(String line) {
        System.out.println(line);
    }

    /** Builds the commands (the mods add theirs here) and loads the saved world, if there is one. */
    public void start() throws IOException {
        commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED, CommandBuildContext.BUILT_IN);
        if (Files.exists(worldFile)) load(NbtIo.readCompressed(worldFile));
    }

    public ServerLevel overworld() {
        return level;
    }

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        saveAll();
        running = false;
    }

    public boolean isLocalPlayer(ServerPlayer player) {
        return player == localPlayer;
    }

    /** The player at the keyboard, an operator, where the save left them or on the ground at 0.5, 0.5. */
    public ServerPlayer joinLocalPlayer(String name, @Nullable CompoundTag saved) {
        var player = new ServerPlayer(this, level, name);
        player.setPos(0.5, Level.GROUND, 0.5);
        if (saved != null) player.load(TagValueInput.create(saved));
        localPlayer = player;
        level.addFreshEntity(player);
        return player;
    }

    public @Nullable CompoundTag savedPlayer(String name) {
        return savedPlayers.getCompound(name).orElse(null);
    }

    public CommandSourceStack createCommandSourceStack() {
        // The source sits on the ground at the origin, unlike the game, which puts the server's
        // command source at the world spawn.
        return new CommandSourceStack(this, level, null, new Vec3(0, Level.GROUND, 0), Commands.LEVEL_OWNERS);
    }

    public CommandSourceStack sourceOf(ServerPlayer player) {
        return new CommandSourceStack(this, player.level(), player, player.position(), Commands.LEVEL_OWNERS);
    }

    public Commands getCommands() {
        return commands;
    }

    public void scheduleTicks(int n) {
        pendingTicks += n;
    }

    public int takePendingTicks() {
        int n = pendingTicks;
        pendingTicks = 0;
        return n;
    }

    public void tickServer() {
        level.tick();
    }

    /** Writes blocks that differ from the flat world, block entities, entities and players. */
    public void saveAll() {
        // Everything goes into the one level.dat, blocks included, unlike the game, which keeps
        // blocks in region files beside it.
        var tag = new CompoundTag();
        tag.putLong("Time", level.getGameTime());
        tag.putBoolean("BlockDrops", level.getGameRules().get(GameRules.BLOCK_DROPS));
        var blocks = new ListTag();
        for (var e : level.changedBlocks().entrySet()) {
            var entry = new CompoundTag();
            entry.putLong("P", e.getKey());
            entry.put("S", NbtUtils.writeBlockState(e.getValue()));
            blocks.add(entry);
        }
        tag.put("Blocks", blocks);
        var blockEntities = new ListTag();
        for (var be : level.blockEntities().values()) blockEntities.add(be.saveWithFullMetadata(HolderLookup.Provider.BUILT_IN));
        tag.put("BlockEntities", blockEntities);
        var entities = new ListTag();
        for (var e : level.entities()) {
            if (e instanceof Player p) {
                var out = TagValueOutput.create();
                p.saveWithoutId(out);
                // Players are kept by name inside level.dat, unlike the game, which writes each
                // player to its own file named by UUID.
                savedPlayers.put(p.getScoreboardName(), out.buildResult());
                continue;
            }
            var out = TagValueOutput.create();
            e.saveWithoutId(out);
            var saved = out.buildResult();
            saved.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())));
            entities.add(saved);
        }
        tag.put("Entities", entities);
        tag.put("Players", savedPlayers);
        try {
            Files.createDirectories(worldFile.getParent());
            NbtIo.writeCompressed(tag, worldFile);
        } catch (IOException e) {
            print("[error] cannot save the world: " + e);
        }
    }

    private void load(CompoundTag tag) {
        level.setGameTime(tag.getLongOr("Time", 0));
        level.getGameRules().set(GameRules.BLOCK_DROPS, tag.getBooleanOr("BlockDrops", true));
        for (var t : tag.getListOrEmpty("Blocks")) {
            var entry = (CompoundTag) t;
            var state = NbtUtils.readBlockState(level.holderLookup(net.minecraft.core.registries.Registries.BLOCK), entry.getCompoundOrEmpty("S"));
            level.setBlock(BlockPos.of(entry.getLongOr("P", 0)), state, Block.UPDATE_KNOWN_SHAPE);
        }
        for (var t : tag.getListOrEmpty("BlockEntities")) {
            var entry = (CompoundTag) t;
            var be = level.getBlockEntity(new BlockPos(entry.getIntOr("x", 0), entry.getIntOr("y", 0), entry.getIntOr("z", 0)));
            if (be != null) be.loadWithComponents(entry);
        }
        for (var t : tag.getListOrEmpty("Entities")) {
            var entry = (CompoundTag) t;
            var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(entry.getStringOr("id", "")));
            var entity = type == null ? null : type.create(level);
            if (entity == null) {
                print("[error] skipped an entity of unknown type " + entry.getStringOr("id", "?"));
                continue;
            }
            entity.load(TagValueInput.create(entry));
            level.addFreshEntity(entity);
        }
        savedPlayers = tag.getCompoundOrEmpty("Players");
        print(String.format(Locale.ROOT, "[world] loaded: %d changed blocks, %d block entities, %d entities, game time %d",
            level.changedBlocks().size(), level.blockEntities().size(), level.entities().size(), level.getGameTime()));
    }
}
