/*
 * Runs scripted commands and inputs through Game in client mode and checks the printed lines: an
 * axe on attack at a log chops instead of mining, nearby players see the swing, a cut log mines
 * faster and drops an oak log, and chips follow the chips option and fade. Game.line throws when
 * no line matches, so a bare call is itself an assertion.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J8, J9, J12, J13 (client side), J14 and J15 (simulation): the person at the keyboard and the client's mirror. */
class ClientJobsTest {
    /** An oak at 0, 0, and Dev south of it, looking at its foot, holding what the first line gives. */
    static String[] atTheOak(String give, String... more) {
        // Game.oak(0, 0, 7) puts a trunk from height 4 to 10 at x 0, z 0; the teleport puts the
        // player at z 2.5 facing north (yaw 180), looking down 30 degrees toward the trunk's foot.
        var all = new ArrayList<>(List.of(Game.oak(0, 0, 7)));
        all.addAll(List.of(give, "/tp 0.5 4 2.5 180 30", "/tick 1"));
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    @Test
    void holdingAttackWithAnAxeSwingsChopsAndThrowsChips() throws Exception {
        // Forty ticks of held attack give three swishes, three chops, three points of wear and a
        // cut log update on the client.
        var out = new Game().client(atTheOak("/give iron_axe", "attack", "/tick 40", "render", "release", "/tick 40"));
        assertEquals(3, Game.count(out, "[sound] bribelor:swish \"Axe swishes\""), String.join("\n", out));
        assertEquals(3, Game.count(out, "[sound] bribelor:chop \"Axe bites into wood\""));
        Game.line(out, "[client] bribelor:cut_log at 0, 4, 0 updated");
        Game.line(out, "[hand] 1 minecraft:iron_axe (worn 3/250)");
        // The regex needs the last number on the line to be at least 1.
        assertTrue(Game.line(out, "[render] level submits: entity_cutout").matches(".* entity_cutout [1-9][0-9]*"));
    }

    @Test
    void withoutAnAxeAtAStoneOrSneakingTheGameMinesInstead() throws Exception {
        // With a stick nothing swishes and after 70 ticks the log lies as an item, so the game
        // mined it as usual.
        var hand = new Game().client(atTheOak("/give stick", "attack", "/tick 70"));
        assertEquals(0, Game.count(hand, "bribelor:swish"));
        Game.line(hand, "[entity+] minecraft:item #3 at (0.50, 4.50, 0.50) 1 minecraft:oak_log");
        // Sneaking with an axe also mines, shown by the destroy particles; at stone nothing from
        // the mod is printed at all.
        var sneaking = new Game().client(atTheOak("/give iron_axe", "sneak", "attack", "/tick 11"));
        assertEquals(0, Game.count(sneaking, "bribelor:swish"));
        Game.line(sneaking, "[particles] destroy minecraft:block/oak_log at 0, 4, 0 (client)");
        var stone = new Game().client("/setblock 0 4 0 stone", "/give iron_axe", "/tp 0.5 4 2.5 180 30", "/tick 1", "attack", "/tick 40");
        assertEquals(0, Game.count(stone, "bribelor:"));
    }

    @Test
    void playersNearbySeeTheSwingAndPlayersFarAwayDoNot() throws Exception {
        // Alex at 3, 4, 3 receives swing_seen; Bob at 300, 4, 300 prints nothing.
        var out = new Game().client(atTheOak("/give iron_axe", "/join Alex 3 4 3", "/join Bob 300 4 300", "attack", "/tick 20"));
        Game.line(out, "[Alex] got bribelor:swing_seen SwingSeen[entity=1, cycle=16]");
        assertEquals(0, Game.count(out, "[Bob]"));
    }

    @Test
    void aCutLogBreaksFasterDropsItsLogAndShowsTheLogInsideAndOut() throws Exception {
        // After five chops with hingeStrength 0.1, ten ticks of attack chop into the notch, pick
        // with a stick in hand fetches a log, a sneaking attack of 9 ticks mines the cut log, and
        // 9 ticks of attack at an uncut column at x 6 follow.
        var out = new Game().client(atTheOak("/give iron_axe", "/bribelor option hingeStrength 0.1", "/bribelor chop 0 4 0 0 5",
            "attack", "/tick 10", "release", "/tick 20", "/give stick", "pick",
            "/give iron_axe", "sneak", "attack", "/tick 9", "release",
            "/fill 6 4 0 6 10 0 oak_log", "/tp 6.5 4 2.5 180 30", "/tick 1", "attack", "/tick 9"));
        var chop = Game.line(out, "[sound] bribelor:chop \"Axe bites into wood\"");
        // Takes the third coordinate of the chop sound's position; the log's face toward the
        // player is at z 1, so a value under 0.95 means the ray reached into the cut.
        double z = Double.parseDouble(chop.replaceAll(".*at \\([^,]*, [^,]*, ([0-9.]*)\\).*", "$1"));
        assertTrue(z < 0.95, "the ray stops inside the notch: " + chop);
        // pick gives an oak log, not a cut log.
        Game.line(out, "[hand] 1 minecraft:oak_log");
        Game.line(out, "[particles] destroy minecraft:block/oak_log at 0, 4, 0 (client)");
        Game.line(out, "[entity+] minecraft:item #3 at (0.50, 4.50, 0.50) 1 minecraft:oak_log");
        // No line names 6, 4, 0, so the uncut log did not break in the same 9 ticks the cut log
        // needed.
        assertEquals(0, Game.count(out, "at 6, 4, 0"));
    }

    @Test
    void chipsFollowTheSettingAndFadeAway() throws Exception {
        // Frames are rendered 10, 160 and 260 ticks after the attack starts.
        var out = new Game().client(atTheOak("/give iron_axe", "attack", "/tick 10", "release", "render", "/tick 150", "render", "/tick 100", "render"));
        var frames = out.stream().filter(l -> l.startsWith("[render] level submits")).toList();
        // Only two frames print level submits, so the chips are gone by the third, and the second
        // has fewer quads than the first.
        assertEquals(2, frames.size(), String.join("\n", frames));
        assertTrue(quads(frames.get(1)) < quads(frames.get(0)));
        // With chips at 0 no frame prints a level submits line.
        var none = new Game().client(atTheOak("/give iron_axe", "/bribelor option chips 0", "attack", "/tick 10", "render"));
        assertEquals(0, Game.count(none, "[render] level submits"));
    }

    private static int quads(String line) {
        // Reads the number after the last space: "... entity_cutout 12" gives 12.
        return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }
}
