/*
 * Checks that BribelorConfig.load reads config/bribelor.properties under the game directory and
 * writes it when absent, and that values are trimmed, clamped to their ranges or replaced by
 * defaults when they cannot be parsed.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class BribelorConfigTest {
    @Test
    void missingFileGivesDefaultsAndIsWritten() throws Exception {
        // A fresh temporary directory for each test keeps one test's properties file from being
        // read by the other.
        var dir = Files.createTempDirectory("bribelor");
        FabricLoader.start(dir, false);
        BribelorConfig.chopPower = 1.0f; // as at a fresh start: the missing file is written from the fields
        BribelorConfig.hingeStrength = 0.5f;
        BribelorConfig.load();
        // The 0.5 set above comes back as 0.3, so load resets hingeStrength to its default, and
        // the written file holds chopPower as the whole number 1.
        assertEquals(0.3f, BribelorConfig.hingeStrength);
        assertEquals(1.0f, BribelorConfig.chopPower);
        assertTrue(Files.readString(dir.resolve("config/bribelor.properties")).contains("chopPower=1\n"));
    }

    @Test
    void valuesAreTrimmedClampedAndMalformedOnesFallBack() throws Exception {
        var dir = Files.createTempDirectory("bribelor");
        FabricLoader.start(dir, false);
        Files.writeString(dir.resolve("config/bribelor.properties"),
            "chopPower = 9 \nhingeStrength=abc\nchips=0.5\ntreeDamage=FALSE  \n");
        BribelorConfig.load();
        // 9 is clamped to 3.0, the top of chopPower's range, and "abc" leaves hingeStrength at its
        // default 0.3.
        assertEquals(3.0f, BribelorConfig.chopPower);
        assertEquals(0.3f, BribelorConfig.hingeStrength);
        assertEquals(0.5f, BribelorConfig.chips);
        assertFalse(BribelorConfig.treeDamage);
        // set returns false for a value it cannot parse, and true for 0.01 even though it stores
        // the clamped 0.1.
        assertFalse(BribelorConfig.set("chips", "lots"));
        assertTrue(BribelorConfig.set("hingeStrength", "0.01"));
        assertEquals(0.1f, BribelorConfig.hingeStrength);
    }
}
