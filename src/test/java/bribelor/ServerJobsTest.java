/*
 * Each test starts a dedicated server through Game, feeds it commands as console lines, and checks
 * the log and chat lines it prints. Between them the tests cover the cut_log block, writing and
 * re-reading config/bribelor.properties, the info command's tree report, and the replies of pose,
 * tilt, option and chop. A second server() call on the same Game reuses its folder, so it reads a
 * file edited in between.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J1, J2, J3, J5, J6, J7 through the start of a dedicated server. */
class ServerJobsTest {
    /**
     * Returns a new array with first's entries ahead of more's, so a tree's setup commands run
     * before the commands that query it.
     */
    private static String[] with(String[] first, String... more) {
        var all = new ArrayList<>(List.of(first));
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    @Test
    void startRegistersTheModAndLogsItsStartLine() throws Exception {
        // Vanilla /data get block only answers for a block entity, so this reply shows that
        // cut_log carries block data.
        var out = new Game().server("/setblock 1 4 1 bribelor:cut_log", "/data get block 1 4 1");
        Game.line(out, "[INFO] Bribelor - Bribelor: trees come down the way real ones do");
        assertTrue(Game.line(out, "has the following block data").contains("id:\"bribelor:cut_log\""));
    }

    @Test
    void configIsWrittenWhenMissingAndReadBackWithAWarning() throws Exception {
        var game = new Game();
        game.server();
        var file = game.dir.resolve("config/bribelor.properties");
        // The default file written on first start holds hingeStrength=0.3.
        assertTrue(Files.readString(file).contains("hingeStrength=0.3"));
        Files.writeString(file, "chopPower = abc\nhingeStrength=0.9  \n");
        var out = game.server();
        Game.line(out, "[WARN] Bribelor - Bribelor: bad value for chopPower, using 1.0");
    }

    @Test
    void infoReportsATreeAndFailsOnStoneOrAHouse() throws Exception {
        var out = new Game().server(with(Game.oak(0, 0, 6),
            "/bribelor info 0 5 0", "/setblock 5 4 5 stone", "/bribelor info 5 4 5",
            "/fill 10 4 10 10 8 10 oak_log", "/fill 9 9 9 11 10 11 oak_leaves[distance=1]", "/setblock 11 5 10 oak_planks",
            "/bribelor info 10 4 10"));
        Game.line(out, "0, 5, 0 is Block{minecraft:oak_log}[axis=y]; tree: 6 logs, 37 leaves, 0 extras, trunk 1 columns from y 4");
        Game.line(out, "5, 4, 5 is Block{minecraft:stone}; tree: none");
        Game.line(out, "10, 4, 10 is Block{minecraft:oak_log}[axis=y]; tree: none");
    }

    @Test
    void poseTiltAndOptionReplies() throws Exception {
        // "pose 1.5 miss" is accepted and answered with "(miss)", while "pose abc" gets the range
        // reply.
        var out = new Game().server("/bribelor pose 0.5", "/bribelor pose 1.5 miss", "/bribelor pose abc", "/bribelor pose off",
            "/bribelor tilt 30", "/bribelor tilt abc", "/bribelor tilt off",
            "/bribelor option chopPower 5", "/bribelor option chopPower abc", "/bribelor option nosuch 1",
            "/bribelor chop 0 4 0 0 3");
        // Keeps both "[chat]" and "[chat error]" lines.
        var chat = out.stream().filter(l -> l.startsWith("[chat")).toList();
        // Eleven commands give ten chat lines, because "tilt abc" adds none. The console chop
        // fails because it needs a player.
        assertEquals(List.of("[chat] Bribelor: pose 0.5", "[chat] Bribelor: pose 1.5 (miss)", "[chat] Bribelor: pose wants 0..1 or off",
            "[chat] Bribelor: pose off", "[chat] Bribelor: tilt 30", "[chat] Bribelor: tilt off",
            "[chat] Bribelor: chopPower = 5", "[chat] Bribelor: no option chopPower or bad value abc",
            "[chat] Bribelor: no option nosuch or bad value 1",
            "[chat error] A player is required to run this command here"), chat);
    }
}
