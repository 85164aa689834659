/*
 * Builds the mod's settings screen, where each option reads a static BribelorConfig field and on
 * change writes that field back and saves at once. Percentage settings are stored as fractions but
 * offered as fixed percent choices, and the stored value is snapped to the closest choice. The
 * static helpers add a ModOptionsButton to another screen's widgets and place it in the first free
 * slot of that screen's two-column grid of 150x20 buttons. A before-tick listener runs the layout
 * again whenever the screen size differs from the size the buttons were last placed for.
 */
package bribelor.client;

import com.mojang.serialization.Codec;

import bribelor.BribelorConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** Settings screen for the mod, plus a button that can be placed into another screen's
 *  grid of 150x20 option buttons. */
public class BribelorOptionsScreen extends OptionsSubScreen {
    /**
     * Choices are in percent while the config holds fractions, so a stored 1.5 appears here as
     * 150.
     */
    private static final List<Integer> POWER = List.of(50, 75, 100, 150, 200, 300);
    private static final List<Integer> HINGE = List.of(15, 20, 30, 40, 50);
    private static final List<Integer> CHIPS = List.of(0, 50, 100, 200);

    public BribelorOptionsScreen(Screen parent) {
        super(parent, Minecraft.getInstance().options, Component.translatable("bribelor.options.title"));
    }

    /**
     * True with no connection or when the game is running an integrated server; otherwise
     * addOptions puts a header above the options.
     */
    private boolean local() {
        return minecraft.getConnection() == null || minecraft.hasSingleplayerServer();
    }

    private static <T> OptionInstance.TooltipSupplier<T> tip(String key) {
        return OptionInstance.cachedConstantTooltip(Component.translatable(key));
    }

    /**
     * Returns the entry with the smallest absolute distance, and on a tie the earlier one. For
     * example, chopPower 1.25 gives 125, which is 25 from both 100 and 150, so 100 is chosen. A
     * chips value of 0.3 gives 30, and the closest entry is 50.
     */
    private static int nearest(List<Integer> v, float percent) {
        return v.stream().min((a, b) -> Float.compare(Math.abs(a - percent), Math.abs(b - percent))).orElse(v.get(0));
    }

    @Override
    protected void addOptions() {
        if (!local()) list.addHeader(Component.translatable("bribelor.options.remote"));

        list.addBig(OptionInstance.createBoolean("bribelor.options.enabled", tip("bribelor.options.enabled.tooltip"),
                BribelorConfig.enabled, v -> {
                    BribelorConfig.enabled = v;
                    BribelorConfig.save();
                }));
        list.addSmall(
                new OptionInstance<>("bribelor.options.power", tip("bribelor.options.power.tooltip"),
                        (c, v) -> Component.literal(v + "%"), new OptionInstance.Enum<>(POWER, Codec.INT),
                        nearest(POWER, BribelorConfig.chopPower * 100f), v -> {
                            // Converts back to a fraction, so choosing 75 stores 0.75.
                            BribelorConfig.chopPower = v / 100f;
                            BribelorConfig.save();
                        }),
                new OptionInstance<>("bribelor.options.hinge", tip("bribelor.options.hinge.tooltip"),
                        (c, v) -> Component.literal(v + "%"), new OptionInstance.Enum<>(HINGE, Codec.INT),
                        nearest(HINGE, BribelorConfig.hingeStrength * 100f), v -> {
                            BribelorConfig.hingeStrength = v / 100f;
                            BribelorConfig.save();
                        }),
                OptionInstance.createBoolean("bribelor.options.damage", tip("bribelor.options.damage.tooltip"),
                        BribelorConfig.treeDamage, v -> {
                            BribelorConfig.treeDamage = v;
                            BribelorConfig.save();
                        }),
                OptionInstance.createBoolean("bribelor.options.sneak", tip("bribelor.options.sneak.tooltip"),
                        BribelorConfig.sneakMines, v -> {
                            BribelorConfig.sneakMines = v;
                            BribelorConfig.save();
                        }),
                new OptionInstance<>("bribelor.options.chips", tip("bribelor.options.chips.tooltip"),
                        (c, v) -> Component.translatable("bribelor.options.chips." + v), new OptionInstance.Enum<>(CHIPS, Codec.INT),
                        nearest(CHIPS, BribelorConfig.chips * 100f), v -> {
                            // The label is a translation key ending in the value, such as
                            // "bribelor.options.chips.50", not a percent string.
                            BribelorConfig.chips = v / 100f;
                            BribelorConfig.save();
                        }),
                OptionInstance.createBoolean("bribelor.options.shake", tip("bribelor.options.shake.tooltip"),
                        BribelorConfig.shake, v -> {
                            BribelorConfig.shake = v;
                            BribelorConfig.save();
                        }),
                OptionInstance.createBoolean("bribelor.options.hands", tip("bribelor.options.hands.tooltip"),
                        BribelorConfig.twoHands, v -> {
                            BribelorConfig.twoHands = v;
                            BribelorConfig.save();
                        }));
    }

    /**
     * Compares only the simple class name, so any widget class named ModOptionsButton matches,
     * whatever its package.
     */
    static boolean isModButton(AbstractWidget w) {
        return w.getClass().getSimpleName().equals("ModOptionsButton");
    }

    /**
     * When a mod button with the same label text is already on the screen, btn is not added and no
     * second tick listener is registered. The layout still runs in either case.
     */
    public static void addToOptionsGrid(Screen screen, ModOptionsButton btn) {
        var widgets = Screens.getWidgets(screen);
        String label = btn.getMessage().getString();
        boolean present = widgets.stream().anyMatch(w -> isModButton(w) && w.getMessage().getString().equals(label));
        if (!present) {
            widgets.add(btn);
            ScreenEvents.beforeTick(screen).register(s -> {
                if (s.width != btn.laidWidth || s.height != btn.laidHeight) layoutModButtons(s);
            });
        }
        layoutModButtons(screen);
    }

    /**
     * Grid buttons are non-mod widgets sized 150x20 with y from 61 up to but not including bottom.
     * minX and maxX are taken as the left and right column, and maxY as the last row.
     */
    static void layoutModButtons(Screen screen) {
        var widgets = Screens.getWidgets(screen);
        int bottom = screen.height - 33; // lower limit of the button grid area
        List<AbstractWidget> grid = new ArrayList<>();
        List<AbstractWidget> mine = new ArrayList<>();
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (AbstractWidget w : widgets) {
            if (isModButton(w)) {
                mine.add(w);
            } else if (w.getWidth() == 150 && w.getHeight() == 20
                    && w.getY() >= 61 && w.getY() < bottom) {
                grid.add(w);
                minX = Math.min(minX, w.getX());
                maxX = Math.max(maxX, w.getX());
                maxY = Math.max(maxY, w.getY());
            }
        }
        // Stable order by label.
        mine.sort(Comparator.comparing(w -> w.getMessage().getString()));

        // First free grid slot: the right slot of the last row if it is free, otherwise a
        // new row below the grid.
        int x, y;
        // With no grid, two columns are centred on the screen starting at y 65. For width 400, the
        // columns are at x 45 and 205.
        if (grid.isEmpty()) {
            minX = screen.width / 2 - 155;
            maxX = screen.width / 2 + 5;
            x = minX;
            y = 65;
        } else {
            // The check needs two distinct columns, because in a one-column grid the left and
            // right column are the same.
            boolean full = false;
            // full means the last row ends in its right column, so that row is full.
            for (AbstractWidget w : grid) full |= w.getY() == maxY && w.getX() == maxX && maxX != minX;
            // If the last row is full, or there is only one column, placement starts a new row 24
            // below at the left column. Otherwise it takes the free right slot of the last row.
            x = (full || maxX == minX) ? minX : maxX;
            y = (full || maxX == minX) ? maxY + 24 : maxY;
        }
        int[] xs = new int[mine.size()], ys = new int[mine.size()];
        // Slots fill left then right before moving down 24. With one column, each button gets its
        // own row.
        for (int i = 0; i < mine.size(); i++) {
            xs[i] = x;
            ys[i] = y;
            if (x == minX && maxX != minX) {
                x = maxX;
            } else {
                x = minX;
                y += 24;
            }
        }
        // Lift the grid and our buttons only when ours don't fit above the bottom limit.
        int overflow = mine.isEmpty() ? 0 : ys[mine.size() - 1] + 24 - bottom;
        // For example, height 240 gives bottom 207, and a last mod button at y 200 needs 200 + 24
        // - 207 = 17. The grid and the mod buttons then all move up 17.
        if (overflow > 0) {
            for (AbstractWidget w : grid) w.setY(w.getY() - overflow);
            for (int i = 0; i < ys.length; i++) ys[i] -= overflow;
        }
        // Records the size laid out for, so the tick listener does nothing until the screen is
        // resized.
        for (int i = 0; i < mine.size(); i++) {
            mine.get(i).setPosition(xs[i], ys[i]);
            if (mine.get(i) instanceof ModOptionsButton mob) {
                mob.laidWidth = screen.width;
                mob.laidHeight = screen.height;
            }
        }
    }

    /**
     * Its fixed 150x20 size matches the grid filter. isModButton keeps these buttons out of the
     * grid anyway, and layoutModButtons sets their position.
     */
    public static final class ModOptionsButton extends Button.Plain {
        int laidWidth = -1, laidHeight = -1; // screen size our layout was computed for
        public ModOptionsButton(Component message, OnPress onPress) {
            super(0, 0, 150, 20, message, onPress, DEFAULT_NARRATION);
        }
    }
}
