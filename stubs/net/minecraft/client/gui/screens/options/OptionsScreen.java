// Stand-in for the game's Options screen: a two-column grid of option and sub-screen buttons, and Done.
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class OptionsScreen extends Screen {
    private final @Nullable Screen lastScreen;
    private final Options options;

    public OptionsScreen(@Nullable Screen parent, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = parent;
        this.options = options;
    }

    /**
     * Only five entries are placed here; the game's Options screen also has buttons for language,
     * chat, resource packs, accessibility and others.
     */
    @Override
    protected void init() {
        // Rows of 150x20 buttons from y 61, 24 apart; they stay there whatever the height.
        List<AbstractWidget> grid = List.of(
                options.fov().createButton(options, 0, 0, 150),
                options.difficulty().createButton(options, 0, 0, 150),
                sub("options.video", options.ambientOcclusion(), options.cutoutLeaves(), options.bobView()),
                sub("options.sounds", options.masterVolume(), options.musicVolume()),
                sub("options.controls", options.autoJump(), options.toggleCrouch()));
        for (int i = 0; i < grid.size(); i++)
            addRenderableWidget(grid.get(i)).setPosition(width / 2 - 155 + i % 2 * 160, 61 + i / 2 * 24);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    /**
     * Each sub-screen lists only the options passed in; the game uses its own screen classes for
     * video, sound and controls, with many more settings.
     */
    private Button sub(String key, OptionInstance<?>... shown) {
        return Button.builder(Component.translatable(key).append("..."), b -> minecraft.gui.setScreen(
                new OptionsSubScreen(this, options, Component.translatable(key)) {
                    @Override
                    protected void addOptions() {
                        list.addSmall(shown);
                    }
                })).build();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
