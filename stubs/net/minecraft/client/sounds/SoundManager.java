// Stand-in for the game's SoundManager: plays sounds on the client, which here means printing their subtitles.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final Map<Identifier, String> subtitles = new HashMap<>();
    private boolean loaded;

    public void play(SoundInstance sound) {
        var id = sound.sound().location();
        var subtitle = subtitle(id);
        System.out.println(String.format(Locale.ROOT, "[sound] %s%s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f (client)", id,
            subtitle == null ? "" : " \"" + Language.getInstance().getOrDefault(subtitle) + "\"", sound.x(), sound.y(), sound.z(), sound.volume(), sound.pitch()));
    }

    /** The subtitle key given for the sound event in its namespace's sounds.json. */
    private String subtitle(Identifier id) {
        if (!loaded) {
            loaded = true;
            Language.readAssets("sounds.json", (ns, json) -> {
                for (var e : json.entrySet()) {
                    var entry = e.getValue().getAsJsonObject();
                    if (entry.has("subtitle")) subtitles.put(Identifier.fromNamespaceAndPath(ns, e.getKey()), entry.get("subtitle").getAsString());
                }
            });
        }
        return subtitles.get(id);
    }
}
