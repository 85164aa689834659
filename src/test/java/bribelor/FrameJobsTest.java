/*
 * Client tests that issue render commands and check the printed lines for each frame: cut logs
 * drawn from their cuts, the falling tree's drawing and effects, camera jolts, the first-person
 * hand, and the arms, body and item in third person.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J16 to J20: one rendered frame at a time. */
class FrameJobsTest {
    private static List<String> frames(List<String> out, String what) {
        // Keeps render lines whose text after "[render] " starts with what.
        return out.stream().filter(l -> l.startsWith("[render] " + what)).toList();
    }

    @Test
    void aCutLogIsDrawnFromItsCutsAndAWholeLogAsACube() throws Exception {
        var out = new Game().client(ClientJobsTest.atTheOak("/give iron_axe", "render", "/bribelor chop 0 4 0 0 3", "render"));
        // A whole log here gives 4 quads; the cut log must give more than 6, the faces of a full
        // cube.
        Game.line(out, "[render] minecraft:oak_log at 0, 4, 0: 4 quads");
        var cut = Game.line(out, "[render] bribelor:cut_log at 0, 4, 0: ");
        assertTrue(Integer.parseInt(cut.replaceAll(".*: (\\d+) quads", "$1")) > 6, cut);
    }

    @Test
    void aFallingTreeIsDrawnShedsLeavesShakesTheCameraAndSplinters() throws Exception {
        // Frames at 1, 21, 41, 50 and 90 ticks after the chop, then 60 more ticks.
        var out = new Game().client(FallJobsTest.oakAndAxe("/bribelor chop 0 4 0 90 30", "/tick 1", "render", "/tick 20",
            "render", "/tick 20", "render", "/tick 9", "render", "/tick 40", "render", "/tick 60").toArray(String[]::new));
        var tree = frames(out, "bribelor:falling_tree");
        // The first frame draws in both the solid and the cutout moving block layers.
        assertTrue(tree.get(0).contains("solid_moving_block") && tree.get(0).contains("cutout_moving_block"), tree.get(0));
        for (int i = 1; i < 3; i++) {
            double[] before = top(tree.get(i - 1)), now = top(tree.get(i));
            // In frames 2 and 3 the top vertex is lower, and farther from the trunk axis at x 0.5,
            // z 0.5, than in the frame before.
            assertTrue(now[1] < before[1] && Math.hypot(now[0] - 0.5, now[2] - 0.5) > Math.hypot(before[0] - 0.5, before[2] - 0.5),
                "the top comes down and outwards: " + tree);
        }
        Game.line(out, "[particles] client: minecraft:tinted_leaves");
        var cameras = frames(out, "camera");
        // The camera is still before the crash, shaken in the fourth frame and still again in the
        // fifth.
        assertTrue(cameras.get(0).endsWith("pitch 0.00, roll 0.00"));
        assertTrue(!cameras.get(3).endsWith("pitch 0.00, roll 0.00"), "shaken after the crash: " + cameras.get(3));
        assertTrue(cameras.get(4).endsWith("pitch 0.00, roll 0.00"));
        // At least two block particle lines, for the leaf storm and the splinters.
        assertTrue(Game.count(out, "[particles] client: minecraft:block") >= 2, "leaf storm and splinters");
        // With shake off, a frame 50 ticks after the chop shows no camera offset.
        var calm = new Game().client(FallJobsTest.oakAndAxe("/bribelor option shake false", "/bribelor chop 0 4 0 90 30",
            "/tick 50", "render").toArray(String[]::new));
        assertTrue(frames(calm, "camera").get(0).endsWith("pitch 0.00, roll 0.00"));
    }

    @Test
    void theBiteJoltsTheCameraOnlyJustAfterIt() throws Exception {
        // Eight ticks into the attack the camera is offset; ten ticks later it is still.
        var out = new Game().client(ClientJobsTest.atTheOak("/give iron_axe", "attack", "/tick 8", "render", "/tick 10", "render"));
        var cameras = frames(out, "camera");
        assertTrue(!cameras.get(0).endsWith("pitch 0.00, roll 0.00"), cameras.get(0));
        assertTrue(cameras.get(1).endsWith("pitch 0.00, roll 0.00"), cameras.get(1));
    }

    @Test
    void theFirstPersonHandIsTheModsDuringASwing() throws Exception {
        var out = new Game().client("/give iron_axe", "render", "/bribelor pose 0.5", "render",
            "/bribelor option twoHands false", "render");
        // Without a pose the game draws the hand; with pose 0.5 the mod draws two arms and the
        // item; twoHands false leaves the item with no arms.
        assertEquals(List.of("[render] main_hand: the game, 0 arm(s), 1 item(s)", "[render] main_hand: the mod, 2 arm(s), 1 item(s)",
            "[render] main_hand: the mod, 0 arm(s), 1 item(s)"), frames(out, "main_hand"));
    }

    @Test
    void inThirdPersonTheArmsBodyAndItemFollowTheSwing() throws Exception {
        // Dev's frames in order: plain, posed and tilted, pose off; Alex's also cover four and
        // sixteen ticks after Alex's swing.
        var out = new Game().client("/give iron_axe", "/join Alex 2 4 4", "/tick 1", "view", "render", "/bribelor pose 0.3",
            "/bribelor tilt 40", "render", "/bribelor pose off", "render", "/swing Alex 0 4 0", "/tick 4", "render", "/tick 16", "render",
            "/swing Bob 0 4 0");
        var dev = frames(out, "Dev:");
        assertNotEquals(dev.get(0), dev.get(1));
        assertTrue(dev.get(1).contains("body yaw") && !dev.get(1).contains("body yaw 0.0,"), dev.get(1));
        // Turning the pose off restores the first frame exactly.
        assertEquals(dev.get(0), dev.get(2));
        assertTrue(dev.get(0).contains("item pitch"), dev.get(0));
        var alex = frames(out, "Alex:");
        // Alex holds nothing, so his line has no item pitch.
        assertFalse(alex.get(0).contains("item pitch"), "Alex holds nothing: " + alex.get(0));
        // Alex's body yaw is 0 before his swing, not 0 four ticks in, and 0 again twenty ticks in.
        assertTrue(alex.get(2).contains("body yaw 0.0,") && !alex.get(3).contains("body yaw 0.0,"), "Dev sees Alex swing: " + alex);
        assertTrue(alex.get(4).contains("body yaw 0.0,"), alex.get(4));
        // /swing for a name no one joined reports a chat error.
        Game.line(out, "[chat error] No joined player is called Bob");
    }

    /** The x, y and z of a render line's top vertex. */
    private static double[] top(String line) {
        // Parses the text inside "top (...)": "top (0.5, 9.0, 0.5)" gives {0.5, 9.0, 0.5}.
        return Arrays.stream(line.replaceAll(".*top \\(([^)]*)\\).*", "$1").split(", ")).mapToDouble(Double::parseDouble).toArray();
    }
}
