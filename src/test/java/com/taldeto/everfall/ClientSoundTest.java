/*
 * Runs the client as a separate process with the autumn profile and scripted cursor moves, then
 * searches its printed sound lines. One test expects a sideways-panned sweep cue and a capture cue
 * after many presses. The other sets master volume to zero and still sweeps, expecting no sound
 * line at all.
 */
package com.taldeto.everfall;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mouse play in the stand-in client: sweeps and grabs play the profile's sounds, panned through OpenAL. */
class ClientSoundTest {
    /**
     * Accepts a sweep line at volume 0.20 and pitch 1.00 whose position has a nonzero x with
     * magnitude below 1, y of zero and z between -0.990 and -1.000, so a match proves the sound
     * was panned sideways.
     */
    private static final Pattern PANNED_SWEEP = Pattern.compile(
            "(?m)^sound everfall:autumn\\.sweep everfall:sounds/autumn/sweep[12]\\.ogg volume 0\\.20 pitch 1\\.00 pos -?0\\.(?!000)\\d{3} 0\\.000 -(?:0\\.99\\d|1\\.000)$");
    /**
     * Only the text up to the position is matched; any capture position is accepted.
     */
    private static final Pattern CAPTURE = Pattern.compile(
            "(?m)^sound everfall:autumn\\.capture everfall:sounds/autumn/capture\\.ogg volume 0\\.55 pitch 1\\.00 pos ");

    @TempDir
    Path gameDir;

    /** Fast sweeps back and forth across the title screen, then presses at spots spread over it. */
    private static String[] play(int presses) {
        List<String> commands = new ArrayList<>(List.of("frames 5"));
        // Six round trips from x 100 to x 1180 at y 400, one frame per leg, give fast sweeps.
        for (int i = 0; i < 6; i++) commands.addAll(List.of("move 100 400", "frames 1", "move 1180 400", "frames 1"));
        for (int i = 0; i < presses; i++) {
            // Presses are laid out six per row, 220 apart from x 80, with rows 150 apart from y
            // 100; for i = 7 that gives (300, 250).
            commands.addAll(List.of("move " + (80 + i % 6 * 220) + " " + (100 + i / 6 * 150), "press", "frames 1", "release", "frames 1"));
        }
        commands.add("sounds");
        return commands.toArray(String[]::new);
    }

    @Test
    void sweepsAndGrabsPlayPannedSounds() throws Exception {
        String output = GameClient.run(GameClient.config(gameDir, "{autoSeason: false, profile: \"autumn\", maxParticles: 400}"),
                "fabric", play(24));

        assertTrue(PANNED_SWEEP.matcher(output).find(), output);
        assertTrue(CAPTURE.matcher(output).find(), output);
    }

    @Test
    void nothingPlaysAtMasterVolumeZero() throws Exception {
        String output = GameClient.run(GameClient.config(gameDir, "{autoSeason: false, profile: \"autumn\", masterVolume: 0}"),
                "fabric", play(0));

        assertTrue(output.contains("ready"), output);
        // play(0) still does the sweeps, so the absence of any sound line shows that zero volume
        // silences them.
        assertFalse(output.contains("sound "), output);
    }
}
