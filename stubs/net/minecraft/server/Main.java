// Stand-in for the game's main: starts the mods and the server, then reads one action a line from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Main {
    private Main() {
    }

    /** Arguments: --server for a dedicated server (no player), --gameDir DIR for the game folder (run by default). */
    public static void run(String[] args, BufferedReader in) throws IOException {
        boolean dedicated = false;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--server")) dedicated = true;
            else if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
        }
        bootStrap();
        var loader = FabricLoader.start(gameDir, !dedicated);
        for (var mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();

        var server = new MinecraftServer(gameDir, dedicated);
        server.start();
        var player = dedicated ? null : server.joinLocalPlayer("Dev", server.savedPlayer("Dev"));
        server.print(dedicated ? "[server] dedicated server ready" : "[server] Dev joined the game at " + player.position());

        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(player != null ? server.sourceOf(player) : server.createCommandSourceStack(), line);
            } else if (line.equals("quit") && player != null) {
                server.halt();
            } else {
                server.print("[error] unknown input: " + line);
            }
            for (int n = server.takePendingTicks(); n > 0 && server.isRunning(); n--) server.tickServer();
        }
    }

    /** Registers the game's own blocks, items, entity types and sounds before any mod runs. */
    private static void bootStrap() {
        var touched = new Object[] {Blocks.AIR, Items.AIR, EntityType.ITEM, SoundEvents.ITEM_BREAK};
        if (touched.length != 4) throw new IllegalStateException();
    }
}
