/*
 * Starts a server once so that config/bribelor.properties exists, then sets chopPower to 0.8 in
 * it. It then drives a client through the Options screen and the mod's settings screen with
 * scripted steps, and checks the printed widget and screen lines. It also checks that one click on
 * Chop power leaves chopPower=1 in the file.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J21: the mod's button in the game's Options screen, and its own screen. */
class OptionsJobTest {
    @Test
    void theButtonJoinsTheGridAndOpensTheSettingsThatSaveAtOnce() throws Exception {
        var game = new Game();
        game.server();
        var file = game.dir.resolve("config/bribelor.properties");
        Files.writeString(file, Files.readString(file).replace("chopPower=1", "chopPower=0.8"));
        var out = game.client("options", "options", "resize 427 160", "click Bribelor...", "click Chop power", "close", "close");
        // Before the resize the button sits at y=109 and is seen twice; after the resize to height
        // 160 it is expected at y=103.
        assertEquals(2, Game.count(out, "\"Bribelor...\" x=218 y=109 w=150 h=20"));
        Game.line(out, "\"Bribelor...\" x=218 y=103 w=150 h=20");
        Game.line(out, "[screen] Bribelor Settings 427x160");
        Game.line(out, "\"Chop power: 75%\"");
        Game.line(out, "\"Chop power: 100%\"");
        // Counts distinct "Name: value" widget labels, leaving out the FOV and Difficulty ones,
        // and expects 8.
        assertEquals(8, out.stream().filter(l -> l.matches(".*\"[A-Z][a-z -]+: .*\" x=.*")).map(l -> l.split(":")[0]).distinct()
            .filter(l -> !l.contains("FOV") && !l.contains("Difficulty")).count());
        assertTrue(Files.readString(file).contains("chopPower=1\n"));
        assertEquals("[screen] none", out.get(out.size() - 1));
        assertEquals(4, Game.count(out, "[screen] Options"));
    }
}
