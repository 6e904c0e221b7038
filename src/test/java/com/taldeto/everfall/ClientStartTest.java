/*
 * Launches the client through GameClient and reads draw counts from its text output. It checks
 * that both loaders start and draw autumn leaves, fireflies and a particle line after f3, that a
 * resource pack profile with the same id replaces the built-in texture once the pack is loaded,
 * and that with showInWorld off nothing is drawn after a world is opened.
 */
package com.taldeto.everfall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The mod started by each loader in the stand-in client, drawing over the menu screens. */
class ClientStartTest {
    private static final String AUTUMN = "{autoSeason: false, profile: \"autumn\"}";
    /**
     * Prefix of the draw line for the built-in leaf texture.
     */
    private static final String LEAF = "blit everfall:textures/particle/autumn_leaf.png";
    /**
     * Prefix of the fill line in the colour the fireflies are drawn with.
     */
    private static final String FIREFLY = "fill E9FF8A";

    @TempDir
    Path gameDir;

    /** The count on the line starting with the prefix, or 0 when there is no such line. */
    private static int count(String output, String prefix) {
        // The prefix is quoted so its dots and colons match literally, an optional space may
        // precede the number, and in multiline mode only the first matching line is used.
        Matcher matcher = Pattern.compile("(?m)^" + Pattern.quote(prefix) + " ?(\\d+)$").matcher(output);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void startsAndDrawsTheProfileAndFirefliesOverTheTitleScreen(String loader) throws Exception {
        // The draws command prints the per-draw counts that count() reads, and f3 must lead to an
        // "Everfall particles:" line.
        String output = GameClient.run(GameClient.config(gameDir, AUTUMN), loader, "frames 60", "draws", "f3");

        assertTrue(output.startsWith("ready"), output);
        assertTrue(count(output, LEAF) > 0, output);
        assertTrue(count(output, FIREFLY) > 0, output);
        assertTrue(count(output, "Everfall particles:") > 0, output);
    }

    @Test
    void aResourcePackProfileReplacesTheBuiltInOnReload() throws Exception {
        Path pack = gameDir.resolve("pack/assets/everfall");
        Files.createDirectories(pack.resolve("profiles"));
        Files.createDirectories(pack.resolve("textures/particle"));
        // The pack profile reuses the autumn id so it overrides the built-in one, and points at
        // its own texture.
        Files.writeString(pack.resolve("profiles/autumn.json"), """
                {"id": "autumn", "textures": [{"id": "everfall:textures/particle/pack_leaf.png"}],
                 "defaults": {"maxParticles": 100, "wind": 0, "gravity": 30}}""");
        // An 8x8 image with a single opaque green pixel is enough for a valid PNG texture.
        BufferedImage leaf = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        leaf.setRGB(2, 2, 0xFF00FF00);
        ImageIO.write(leaf, "png", pack.resolve("textures/particle/pack_leaf.png").toFile());

        // Ten frames run with the built-in profile before the pack is loaded, then 30 more; a leaf
        // count of 0 shows the built-in texture is gone from the draws output.
        String output = GameClient.run(GameClient.config(gameDir, AUTUMN), "fabric",
                "frames 10", "pack " + gameDir.resolve("pack"), "frames 30", "draws");

        assertTrue(count(output, "blit everfall:textures/particle/pack_leaf.png") > 0, output);
        assertEquals(0, count(output, LEAF), output);
    }

    @Test
    void nothingIsDrawnInAWorldWhileShowInWorldIsOff() throws Exception {
        // The world on command opens a world after ten menu frames; with showInWorld false neither
        // leaves nor fireflies may be drawn, and f3 shows no particle line.
        String output = GameClient.run(GameClient.config(gameDir, "{autoSeason: false, profile: \"autumn\", showInWorld: false}"),
                "fabric", "frames 10", "world on", "frames 30", "draws", "f3");

        assertEquals(0, count(output, LEAF), output);
        assertEquals(0, count(output, FIREFLY), output);
        assertFalse(output.contains("Everfall particles"), output);
    }
}
