// Stand-in for the game's Gui and screen handling: the open screen, its ticks, clicks, and a text print of it.
package net.minecraft.client.gui;

import java.util.Locale;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    private @Nullable Screen screen;
    private String shown = "";

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    /** Replaces the open screen; the new one is laid out at the window's GUI size and printed. */
    public void setScreen(@Nullable Screen screen) {
        var old = this.screen;
        this.screen = screen;
        if (screen == null) {
            shown = "";
            if (old != null) System.out.println("[screen] none");
            return;
        }
        var window = minecraft.getWindow();
        screen.init(minecraft, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        print();
    }

    /** Called by the window after a resize: the open screen is laid out again. */
    public void resized() {
        if (screen == null) return;
        var window = minecraft.getWindow();
        screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        print();
    }

    /** One client tick of the open screen: its before-tick callbacks, then its own tick. */
    public void tick() {
        var s = screen;
        if (s == null) return;
        ScreenEvents.beforeTick(s).invoker().beforeTick(s);
        s.tick();
        if (s == screen) refresh();
    }

    /** Presses the widget whose label, or the caption before ": ", is the given text. */
    public void click(String label) {
        if (screen == null) {
            System.out.println("[error] no screen is open");
            return;
        }
        for (var w : screen.widgets()) {
            String text = w.getMessage().getString();
            int colon = text.indexOf(": ");
            if (text.equals(label) || colon >= 0 && text.substring(0, colon).equals(label)) {
                var s = screen;
                w.onClick();
                if (s == screen) refresh();
                return;
            }
        }
        System.out.println("[error] no widget " + label);
    }

    public void close() {
        if (screen == null) System.out.println("[error] no screen is open");
        else screen.onClose();
    }

    private void refresh() {
        if (screen != null && !describe(screen).equals(shown)) print();
    }

    private void print() {
        shown = describe(screen);
        System.out.print(shown);
    }

    private static String describe(Screen s) {
        var out = new StringBuilder(String.format(Locale.ROOT, "[screen] %s %dx%d%n", s.getTitle().getString(), s.width, s.height));
        for (var w : s.widgets())
            out.append(String.format(Locale.ROOT, "  [%s] \"%s\" x=%d y=%d w=%d h=%d%n", w instanceof Button ? "button" : "text",
                    w.getMessage().getString(), w.getX(), w.getY(), w.getWidth(), w.getHeight()));
        return out.toString();
    }
}
