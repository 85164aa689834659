package bribelor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Launcher;

/** Runs the start on typed lines and gives back what it printed. */
final class Game {
    final Path dir;

    Game() throws Exception {
        dir = Files.createTempDirectory("bribelor");
    }

    List<String> client(String... lines) throws Exception {
        return run(List.of("--gameDir", dir.toString()), lines);
    }

    List<String> server(String... lines) throws Exception {
        return run(List.of("--server", "--gameDir", dir.toString()), lines);
    }

    private static List<String> run(List<String> args, String... lines) throws Exception {
        var bytes = new ByteArrayOutputStream();
        try (var out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            Launcher.run(args.toArray(String[]::new), new BufferedReader(new StringReader(String.join("\n", lines))), out);
        }
        return new ArrayList<>(bytes.toString(StandardCharsets.UTF_8).lines().toList());
    }

    /** The first printed line containing the text, or a failure listing all of them. */
    static String line(List<String> out, String text) {
        for (var l : out) if (l.contains(text)) return l;
        throw new AssertionError("no line with \"" + text + "\" in:\n" + String.join("\n", out));
    }

    static long count(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).count();
    }

    /** An oak: a straight trunk of the given height at (x, 4, z) with a leaf crown around its top. */
    static String[] oak(int x, int z, int height) {
        int top = 4 + height - 1;
        return new String[] {
            String.format("/fill %d %d %d %d %d %d oak_leaves[distance=2]", x - 2, top - 2, z - 2, x + 2, top, z + 2),
            String.format("/fill %d %d %d %d %d %d oak_leaves[distance=1]", x, top + 1, z, x, top + 1, z),
            String.format("/fill %d 4 %d %d %d %d oak_log", x, z, x, top, z)};
    }
}
