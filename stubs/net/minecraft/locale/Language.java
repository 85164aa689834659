// Stand-in for the game's Language: en_us translations from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        readAssets("lang/en_us.json", (ns, json) -> {
            for (var e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        });
    }

    /** Hands each namespace's assets/<namespace>/<file> on the class path to the reader: the game's, then each mod's. */
    public static void readAssets(String file, BiConsumer<String, JsonObject> reader) {
        var namespaces = new ArrayList<String>(List.of("minecraft"));
        if (FabricLoader.getInstance() != null) namespaces.addAll(FabricLoader.getInstance().modIds());
        for (var ns : namespaces) {
            var url = Language.class.getClassLoader().getResource("assets/" + ns + "/" + file);
            if (url == null) continue;
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                reader.accept(ns, new JsonParser().parse(in).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                System.out.println("[error] cannot read " + url + ": " + e);
            }
        }
    }

    public static Language getInstance() {
        // Built lazily on first call and never replaced; the game's Language can be swapped
        // through its inject method, which this stub lacks.
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
