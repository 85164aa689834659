// Stand-in for Fabric Loader's FabricLoader: finds the mods' fabric.mod.json files, their entrypoints and the game folders.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final boolean client;
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader(Path gameDir, boolean client) throws IOException {
        this.gameDir = gameDir;
        this.client = client;
        var loader = Thread.currentThread().getContextClassLoader();
        for (var url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new JsonParser().parse(in).getAsJsonObject());
            }
        }
        Files.createDirectories(getConfigDir());
    }

    public static FabricLoader start(Path gameDir, boolean client) throws IOException {
        instance = new FabricLoader(gameDir, client);
        return instance;
    }

    public static FabricLoader getInstance() {
        // Gives null until start has run, whereas Fabric Loader always has an instance to return.
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public List<String> modIds() {
        var out = new ArrayList<String>();
        for (var mod : mods) out.add(mod.get("id").getAsString());
        return out;
    }

    /** Creates each class named under the key in every mod's entrypoints and hands it over, in mod order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        var out = new ArrayList<T>();
        for (var mod : mods) {
            var points = mod.getAsJsonObject("entrypoints");
            if (points == null || !points.has(key)) continue;
            for (JsonElement name : points.getAsJsonArray(key)) {
                try {
                    // Each entry is read as a plain class name made through its no-argument
                    // constructor; Fabric Loader also takes entry objects with an adapter and
                    // Class::member references.
                    var cls = Class.forName(name.getAsString(), true, Thread.currentThread().getContextClassLoader());
                    out.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name.getAsString() + " of " + mod.get("id").getAsString(), e);
                }
            }
        }
        return out;
    }
}
