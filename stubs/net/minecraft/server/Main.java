// Stand-in for the game's main: starts the mods and the server, then reads one action a line from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike the game's dedicated-server entry point, this can also start a client and drives the
 * whole session from input lines.
 */
public final class Main {
    private Main() {
    }

    /** Arguments: --server for a dedicated server (no player), --gameDir DIR for the game folder (run by default). */
    public static void run(String[] args, BufferedReader in) throws IOException, IllegalAccessException {
        boolean dedicated = false;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--server")) dedicated = true;
            else if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
        }
        bootStrap();
        var loader = FabricLoader.start(gameDir, !dedicated);
        for (var mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        Minecraft client = null;
        if (!dedicated) {
            client = new Minecraft();
            for (var mod : loader.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
            client.start();
        }

        var server = new MinecraftServer(gameDir, dedicated);
        server.start();
        var player = dedicated ? null : server.joinLocalPlayer("Dev", server.savedPlayer("Dev"));
        if (client != null) client.joinWorld(server, player);
        server.print(dedicated ? "[server] dedicated server ready" : "[server] Dev joined the game at " + player.position());

        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(player != null ? server.sourceOf(player) : server.createCommandSourceStack(), line);
            } else if (line.equals("quit") && client != null) {
                client.disconnect();
                server.halt();
            } else if (client == null || !handled(client, line)) {
                server.print("[error] unknown input: " + line);
            }
            // Ticks happen only here, after each input line; the game's server ticks on its own
            // loop, twenty times a second.
            for (int n = server.takePendingTicks(); n > 0 && server.isRunning(); n--) {
                if (client == null || !client.isPaused()) server.tickServer();
                if (client != null) client.tick();
            }
        }
    }

    private static boolean handled(Minecraft client, String line) {
        try {
            return client.handleInput(line);
        } catch (RuntimeException e) {
            System.out.println("[error] " + line + ": " + e);
            return true;
        }
    }

    /** Registers the game's own blocks, items, entity types and sounds before any mod runs. */
    private static void bootStrap() throws IllegalAccessException {
        var lookup = MethodHandles.lookup();
        // Only these four classes are loaded; the game's bootstrap fills every built-in registry.
        for (var registrar : new Class<?>[] {Blocks.class, Items.class, EntityType.class, SoundEvents.class}) lookup.ensureInitialized(registrar);
    }
}
