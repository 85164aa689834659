/*
 * Holds global settings as static fields read by the rest of the mod and kept in bribelor.properties
 * in the Fabric config directory. load reads the file, clamps numbers into fixed ranges and falls
 * back to defaults for missing or malformed keys. save rewrites the whole file from the current
 * fields, with explanatory comment lines. set changes one field from a string key and value
 * without writing the file, so save must follow to keep the change.
 */
package bribelor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Plain values kept in a small property file. */
public final class BribelorConfig {
    /**
     * These initial values match the defaults that load passes for each key.
     */
    public static boolean enabled = true;
    public static float chopPower = 1.0f;
    public static float hingeStrength = 0.3f;
    public static boolean treeDamage = true;
    public static boolean sneakMines = true;

    public static float chips = 1.0f;
    public static boolean shake = true;
    public static boolean twoHands = true;

    private BribelorConfig() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("bribelor.properties");
    }

    public static void load() {
        var file = file();
        var properties = new Properties();
        try {
            if (Files.exists(file)) {
                try (var in = Files.newBufferedReader(file)) {
                    properties.load(in);
                }
            } else {
                // A missing file is written out first, and every key below then takes its default,
                // since nothing was read.
                save();
            }
        } catch (IOException | IllegalArgumentException error) {
            BribelorMod.LOG.warn("Bribelor: cannot read {}: {}", file, error.toString());
        }
        enabled = bool(properties, "enabled", true);
        chopPower = (float) num(properties, "chopPower", 1.0, 0.5, 3.0);
        hingeStrength = (float) num(properties, "hingeStrength", 0.3, 0.1, 0.6);
        treeDamage = bool(properties, "treeDamage", true);
        sneakMines = bool(properties, "sneakMines", true);
        chips = (float) num(properties, "chips", 1.0, 0.0, 2.0);
        shake = bool(properties, "shake", true);
        twoHands = bool(properties, "twoHands", true);
    }

    public static void save() {
        // Numbers go through fmt, so 1.0 is written as 1 and 0.3 as 0.3.
        var text = String.join(System.lineSeparator(),
            "# Bribelor - realistic tree felling (also editable in game: Options > Bribelor...)",
            "enabled=" + enabled,
            "# how deep each blow of the axe goes (0.5..3, 1 = an iron axe needs 4-5 blows for an oak)",
            "chopPower=" + fmt(chopPower),
            "# the tree falls when less than this share of the trunk is left at the notch (0.1..0.6)",
            "hingeStrength=" + fmt(hingeStrength),
            "# a falling tree hurts players and animals it lands on",
            "treeDamage=" + treeDamage,
            "# sneaking with an axe mines a single log the vanilla way",
            "sneakMines=" + sneakMines,
            "# chips flying from the notch, client side (0 = none, 1 = default, 2 = twice as many)",
            "chips=" + fmt(chips),
            "# the view shakes when a big tree crashes down nearby, client side",
            "shake=" + shake,
            "# both hands on the axe in first person, client side",
            "twoHands=" + twoHands,
            "");
        try {
            Files.writeString(file(), text);
        } catch (IOException error) {
            BribelorMod.LOG.warn("Bribelor: cannot write {}: {}", file(), error.toString());
        }
    }

    /** Applies one value by key; returns whether the key is known and the value parsed. */
    public static boolean set(String key, String value) {
        try {
            switch (key) {
                // parseBoolean never throws; any text other than true, in any letter case, gives
                // false.
                case "enabled" -> enabled = Boolean.parseBoolean(value);
                // Out-of-range numbers are clamped rather than rejected, e.g. 5 becomes 3; only
                // unparsable text makes set return false.
                case "chopPower" -> chopPower = Math.clamp(Float.parseFloat(value), 0.5f, 3f);
                case "hingeStrength" -> hingeStrength = Math.clamp(Float.parseFloat(value), 0.1f, 0.6f);
                case "treeDamage" -> treeDamage = Boolean.parseBoolean(value);
                case "sneakMines" -> sneakMines = Boolean.parseBoolean(value);
                case "chips" -> chips = Math.clamp(Float.parseFloat(value), 0f, 2f);
                case "shake" -> shake = Boolean.parseBoolean(value);
                case "twoHands" -> twoHands = Boolean.parseBoolean(value);
                default -> {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException error) {
            return false;
        }
    }

    private static String fmt(float value) {
        // Whole values print without a decimal point: 2.0 gives 2, while 1.5 stays 1.5.
        return value == Math.rint(value) ? Long.toString((long) value) : Float.toString(value);
    }

    private static boolean bool(Properties properties, String key, boolean def) {
        // Values are trimmed, so trailing spaces in the file still parse.
        return Boolean.parseBoolean(properties.getProperty(key, Boolean.toString(def)).trim());
    }

    private static double num(Properties properties, String key, double def, double min, double max) {
        try {
            // For example, chopPower=abc logs a warning and gives 1.0, while chopPower=9 clamps to
            // 3.0.
            return Math.clamp(Double.parseDouble(properties.getProperty(key, Double.toString(def)).trim()), min, max);
        } catch (NumberFormatException ignored) {
            BribelorMod.LOG.warn("Bribelor: bad value for {}, using {}", key, def);
            return def;
        }
    }
}
