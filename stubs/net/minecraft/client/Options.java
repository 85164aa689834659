// Stand-in for the game's Options: the keys and the settings the Options screen shows.
package net.minecraft.client;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    /**
     * In the game, FOV is a slider over every whole degree from 30 to 110, and volumes are sliders
     * from 0 to 1; here they cycle through five fixed values.
     */
    private final OptionInstance<Integer> fov = number("options.fov", "", List.of(30, 50, 70, 90, 110), 70);
    private final OptionInstance<String> difficulty = new OptionInstance<>("options.difficulty", v -> null,
            (c, v) -> Component.translatable("options.difficulty." + v),
            new OptionInstance.Enum<>(List.of("peaceful", "easy", "normal", "hard"), Codec.STRING), "normal", v -> {});
    private final OptionInstance<Boolean> ambientOcclusion = flag("options.ao");
    private final OptionInstance<Boolean> cutoutLeaves = flag("options.cutoutLeaves");
    private final OptionInstance<Boolean> bobView = flag("options.viewBobbing");
    private final OptionInstance<Integer> masterVolume = number("soundCategory.master", "%", List.of(0, 25, 50, 75, 100), 100);
    private final OptionInstance<Integer> musicVolume = number("soundCategory.music", "%", List.of(0, 25, 50, 75, 100), 100);
    private final OptionInstance<Boolean> autoJump = flag("options.autoJump");
    private final OptionInstance<Boolean> toggleCrouch = flag("key.sneak.toggle");

    private static OptionInstance<Boolean> flag(String key) {
        // Every flag starts true here, while in the game auto-jump and toggle crouch start off.
        return OptionInstance.createBoolean(key, v -> null, true, v -> {});
    }

    private static OptionInstance<Integer> number(String key, String unit, List<Integer> values, int initial) {
        return new OptionInstance<>(key, v -> null, (c, v) -> Component.literal(v + unit),
                new OptionInstance.Enum<>(values, Codec.INT), initial, v -> {});
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<String> difficulty() {
        return difficulty;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<Boolean> cutoutLeaves() {
        return cutoutLeaves;
    }

    public OptionInstance<Boolean> bobView() {
        return bobView;
    }

    public OptionInstance<Integer> masterVolume() {
        return masterVolume;
    }

    public OptionInstance<Integer> musicVolume() {
        return musicVolume;
    }

    public OptionInstance<Boolean> autoJump() {
        return autoJump;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }
}
