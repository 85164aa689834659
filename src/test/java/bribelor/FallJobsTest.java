/*
 * Client-mode tests of felling: the chop command cuts notches that are saved and wear the axe,
 * hinge strength changes the blows needed, the fall makes its sounds in order and harms what it
 * lands on unless turned off, a two-by-two trunk falls, and cut logs and a falling tree survive a
 * save and restart.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J4, J10, J11 and the server side of J13, as Dev in client mode. */
class FallJobsTest {
    /** An oak of seven logs at 0, 0 and Dev south of it with an iron axe, on the ground. */
    static List<String> oakAndAxe(String... more) {
        // Trunk from 4 to 10 at x 0, z 0; the player stands at z 3.5 facing north, looking down 20
        // degrees.
        var all = new ArrayList<>(List.of(Game.oak(0, 0, 7)));
        all.addAll(List.of("/give iron_axe", "/tp 0.5 4 3.5 180 20", "/tick 1"));
        all.addAll(List.of(more));
        return all;
    }

    private static int blows(List<String> out) {
        // The third word of the first "[chat] chopped" line: "[chat] chopped 0 blows at 5, 4, 5"
        // gives 0.
        var line = Game.line(out, "[chat] chopped");
        return Integer.parseInt(line.split(" ")[2]);
    }

    @Test
    void chopCutsANotchThatIsSavedAndWearsTheAxe() throws Exception {
        // The last number is the blow count here: 3 gives 3 cuts, 3 chop sounds and 3 points of
        // wear.
        var out = new Game().client(oakAndAxe("/bribelor chop 0 4 0 90 3", "/bribelor info 0 4 0", "/data get block 0 4 0",
            "/setblock 5 4 5 stone", "/bribelor chop 5 4 5 0 3").toArray(String[]::new));
        // The cut log keeps the oak log state it replaced, along with its cuts and notches.
        assertTrue(Game.line(out, "0, 4, 0 is Block{bribelor:cut_log}").contains("(cut Block{minecraft:oak_log}[axis=y], 3 cuts, 1 notches, "));
        var data = Game.line(out, "has the following block data");
        // Saved block data holds the replaced State, the Cuts list and the Notches list.
        assertTrue(data.contains("State:{Name:\"minecraft:oak_log\"") && data.contains("Cuts:[") && data.contains("Notches:[{id:"), data);
        Game.line(out, "[hand] 1 minecraft:iron_axe (worn 3/250)");
        assertEquals(3, Game.count(out, "[sound] bribelor:chop"));
        // At stone the chop command reports 0 blows.
        Game.line(out, "[chat] chopped 0 blows at 5, 4, 5");
    }

    @Test
    void aWeakHingeFellsTheTreeSoonerWithAStrongerSetting() throws Exception {
        // Both runs allow up to 30 blows; only the strong one is queried with info afterwards.
        var strong = new Game().client(oakAndAxe("/bribelor option hingeStrength 0.6", "/bribelor chop 0 4 0 90 30", "/bribelor info 0 8 0").toArray(String[]::new));
        var weak = new Game().client(oakAndAxe("/bribelor option hingeStrength 0.1", "/bribelor chop 0 4 0 90 30").toArray(String[]::new));
        // The tree becomes a falling_tree entity with a creak, and the log at 0, 8, 0 is gone from
        // the world.
        Game.line(strong, "[entity+] bribelor:falling_tree");
        Game.line(strong, "[sound] bribelor:creak");
        Game.line(strong, "0, 8, 0 is Block{minecraft:air}");
        // A hingeStrength of 0.6 needs fewer blows than 0.1.
        assertTrue(blows(strong) < blows(weak), blows(strong) + " vs " + blows(weak));
    }

    @Test
    void theFallCrushesGrassHurtsAPigAndBreaksUpIntoLogs() throws Exception {
        // Grass and a pig go west of the trunk, at x -6 to -3, where the assertions expect the
        // fall to reach.
        var out = new Game().client(oakAndAxe("/fill -6 4 0 -3 4 1 short_grass", "/summon pig -4.5 4 0.5",
            "/bribelor chop 0 4 0 90 30", "/tick 150").toArray(String[]::new));
        // distinct keeps first appearance order, so the equality checks both which mod sounds play
        // and their order.
        var sounds = out.stream().filter(l -> l.startsWith("[sound] bribelor:")).map(l -> l.split(" ")[1]).distinct().toList();
        assertEquals(List.of("bribelor:chop", "bribelor:creak", "bribelor:rush", "bribelor:crack", "bribelor:crash"), sounds);
        Game.line(out, "[particles] destroy Block{minecraft:short_grass}");
        Game.line(out, "[hurt] minecraft:pig");
        assertTrue(Game.count(out, "[entity+] minecraft:item") > 0);
        Game.line(out, "[entity-] bribelor:falling_tree");
    }

    @Test
    void noDamageWithTreeDamageOffAndNoItemsWithoutDrops() throws Exception {
        // treeDamage false must leave the pig unhurt and blockDrops false must leave no items; a
        // second run in creative mode must leave no items either.
        var out = new Game().client(oakAndAxe("/bribelor option treeDamage false", "/gamerule blockDrops false",
            "/summon pig -4.5 4 0.5", "/bribelor chop 0 4 0 90 30", "/tick 150").toArray(String[]::new));
        Game.line(out, "[entity-] bribelor:falling_tree");
        assertEquals(0, Game.count(out, "[hurt]"));
        assertEquals(0, Game.count(out, "[entity+] minecraft:item"));
        var creative = new Game().client(oakAndAxe("/gamemode creative", "/bribelor chop 0 4 0 90 30", "/tick 150").toArray(String[]::new));
        Game.line(creative, "[entity-] bribelor:falling_tree");
        assertEquals(0, Game.count(creative, "[entity+] minecraft:item"));
    }

    @Test
    void aTwoByTwoTreeFallsToo() throws Exception {
        // A 2x2 trunk at x 0 to 1, z 0 to 1, from 4 to 13, under a leaf block; it is chopped at
        // two diagonally opposite logs, the second chop with an extra 0.7.
        var out = new Game().client("/fill -3 11 -3 4 13 4 oak_leaves[distance=1]", "/fill 0 4 0 1 13 1 oak_log",
            "/give diamond_axe", "/tp 1 4 4 180 20", "/tick 1",
            "/bribelor chop 0 4 0 90 40", "/bribelor chop 1 4 1 270 40 0.7", "/tick 200");
        Game.line(out, "[entity+] bribelor:falling_tree");
        Game.line(out, "[sound] bribelor:crash");
        Game.line(out, "[entity-] bribelor:falling_tree");
    }

    @Test
    void cutLogsAndAFallingTreeSurviveARestart() throws Exception {
        // Reusing one Game keeps the same directory, so the second client call starts on the saved
        // world.
        var game = new Game();
        // Three blows at the foot, thirty at height 6 to fell it, and a save 20 ticks later while
        // the tree is still falling.
        game.client(oakAndAxe("/bribelor chop 0 4 0 90 3", "/bribelor chop 0 6 0 90 30", "/tick 20", "/save-all").toArray(String[]::new));
        var out = game.client("/bribelor info 0 4 0", "/tick 150");
        // After the restart the falling tree is added again, the cut foot is still a cut log, and
        // the fall goes on to its crash and removal.
        Game.line(out, "[entity+] bribelor:falling_tree");
        Game.line(out, "0, 4, 0 is Block{bribelor:cut_log}");
        Game.line(out, "[sound] bribelor:crash");
        Game.line(out, "[entity-] bribelor:falling_tree");
    }
}
