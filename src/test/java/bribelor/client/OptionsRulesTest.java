/*
 * Checks where layoutModButtons places the mod's button among a screen's 150x20 buttons, and how
 * the settings screen shows stored values that fall between its choices. grid() builds an
 * anonymous Screen with buttons at the given corners. placed() adds a ModOptionsButton last and
 * returns where the layout put it.
 */
package bribelor.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribelor.BribelorConfig;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class OptionsRulesTest {
    /** A screen of the given size holding 150x20 buttons at the given x, y pairs. */
    private static Screen grid(int width, int height, int... xy) {
        var screen = new Screen(Component.literal("grid")) {
        };
        screen.width = width;
        screen.height = height;
        // xy is read in pairs, so an odd trailing value would be ignored; the tests always pass
        // pairs.
        for (int i = 0; i < xy.length; i += 2) screen.widgets().add(Button.builder(Component.literal("b" + i), b -> { }).bounds(xy[i], xy[i + 1], 150, 20).build());
        return screen;
    }

    private static int[] placed(Screen screen) {
        var button = new BribelorOptionsScreen.ModOptionsButton(Component.literal("Bribelor..."), b -> { });
        screen.widgets().add(button);
        BribelorOptionsScreen.layoutModButtons(screen);
        return new int[] {button.getX(), button.getY()};
    }

    @Test
    void theButtonTakesTheFreeRightSlotElseANewRowOrTheSingleColumn() {
        // With width 427 the columns are at x 58 and 218 and the rows are 24 apart. A free right
        // slot at row 85 is taken; a full row 85 gives a new row at 109 in the left column; a
        // single column at x 100 gets the next row below; an empty screen gives 58, 65.
        assertArrayEquals(new int[] {218, 85}, placed(grid(427, 240, 58, 61, 218, 61, 58, 85)));
        assertArrayEquals(new int[] {58, 109}, placed(grid(427, 240, 58, 61, 218, 61, 58, 85, 218, 85)));
        assertArrayEquals(new int[] {100, 109}, placed(grid(427, 240, 100, 61, 100, 85)));
        assertArrayEquals(new int[] {58, 65}, placed(grid(427, 240)));
    }

    @Test
    void aGridThatWouldRunOffTheBottomIsLifted() {
        // Height 150 is too short for a new row at 109, so the whole grid moves up 16. The button
        // lands at 93 and the first button moves from 61 to 45.
        var screen = grid(427, 150, 58, 61, 218, 61, 58, 85, 218, 85);
        assertArrayEquals(new int[] {58, 93}, placed(screen));
        AbstractWidget first = screen.widgets().get(0);
        assertArrayEquals(new int[] {58, 45}, new int[] {first.getX(), first.getY()});
    }

    @Test
    void aStoredValueShowsAsTheNearestChoiceAndTheEarlierOnATie() throws Exception {
        var mc = ClientRulesTest.client();
        // 0.8 shows as the nearest choice, 75%. 0.25 is the tie named in the test, and the earlier
        // choice, 20%, is shown.
        BribelorConfig.chopPower = 0.8f;
        BribelorConfig.hingeStrength = 0.25f;
        mc.gui.setScreen(new BribelorOptionsScreen(null));
        var labels = mc.gui.screen().widgets().stream().map(w -> w.getMessage().getString()).toList();
        assertTrue(labels.contains("Chop power: 75%") && labels.contains("Hinge strength: 20%"), labels.toString());
    }
}
