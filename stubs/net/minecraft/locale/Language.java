// Stand-in for the game's Language: en_us translations from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (var ns : new String[] {"minecraft", "bribelor"}) {
            var url = Language.class.getClassLoader().getResource("assets/" + ns + "/lang/en_us.json");
            if (url == null) continue;
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = new JsonParser().parse(in).getAsJsonObject();
                for (var e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
            } catch (IOException | RuntimeException e) {
                System.out.println("[error] cannot read " + url + ": " + e);
            }
        }
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
