/*
 * Checks the settings file. With no file, ten ticks create one holding the shaderMode block, and
 * each ShaderCompat reader adds its own commented key exactly once. Values that are not numbers
 * give defaults. An edited file is read only after the once-a-second check, and keys missing from
 * it fall back to their defaults.
 */
package dev.elverix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SettingsTest {
    @Test
    void modeCreatesTheFileAndEachReaderAppendsItsKey() throws Exception {
        Game.start(true);
        Game.ticks(10);
        assertTrue(Files.exists(Game.SETTINGS));
        ShaderCompat.handMode();
        ShaderCompat.handOffsets();
        ShaderCompat.handFlush();
        ShaderCompat.cameraRotation();
        // Waiting past the check and ticking once lets the keys the readers asked for be in the
        // file before it is read.
        Thread.sleep(1100);
        Game.ticks(1);
        String file = Files.readString(Game.SETTINGS);
        for (String line : List.of("# NukaCraft Armor Fix - how power armor", "shaderMode=1", "shaderModeV3=1",
                "# First-person hand", "handModeV2=3", "handShiftX=0.0", "handShiftY=0.0", "handShiftZ=0.0",
                "handRotation=0", "handFlush=1", "# 1 = switch shaders off", "autoShadersOffInArmorV2=0",
                "# 1 = while shaders are on, copy", "copyAimToFrameV2=0")) {
            // Each line must occur exactly once, so a key appended twice fails here.
            assertEquals(1, file.split(Pattern.quote(line), -1).length - 1, line + " in\n" + file);
        }
    }

    @Test
    void badNumbersGiveDefaultsAndChangesAreReadAtMostOnceASecond() throws Exception {
        Game.start(false, "shaderModeV3=x", "handModeV2=2", "handShiftX=0.5", "handShiftY=oops", "handFlush=0");
        // shaderModeV3=x is not a number, so mode() gives 1. The bad handShiftY zeroes all three
        // offsets, including the valid x of 0.5.
        assertEquals(1, ShaderCompat.mode());
        assertEquals(2, ShaderCompat.handMode());
        assertArrayEquals(new double[] {0, 0, 0}, ShaderCompat.handOffsets());
        assertFalse(ShaderCompat.handFlush());

        Files.write(Game.SETTINGS, List.of("shaderModeV3=4", "handShiftX=0.5"));
        // This read comes within the second since the last one, so the old value 1 is still
        // returned.
        assertEquals(1, ShaderCompat.mode());
        Thread.sleep(1100);
        assertEquals(4, ShaderCompat.mode());
        // handModeV2 is gone from the new file, so the default 3 comes back, and handShiftX now
        // reads as 0.5.
        assertEquals(3, ShaderCompat.handMode());
        assertArrayEquals(new double[] {0.5, 0, 0}, ShaderCompat.handOffsets());
    }
}
