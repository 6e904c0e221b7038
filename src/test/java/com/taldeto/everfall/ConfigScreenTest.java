/*
 * Drives the config screen through client commands, changes options by name, saves or leaves, then
 * checks both the printed option table and the file written to config/everfall.json5. The first
 * test takes its expected values from the winter profile's bundled defaults on the classpath, so
 * it stays correct if those defaults change. The second starts from a hand-edited file holding an
 * oversized particle count and an extra profile on disk, and runs on NeoForge.
 */
package com.taldeto.everfall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screen opened from each loader in the stand-in client, edited and saved by option name. */
class ConfigScreenTest {
    /**
     * Prefix of option keys in the printed table, whose lines read key | value | available or
     * unavailable.
     */
    private static final String KEY = "yacl3.config.everfall:client_config.";

    @TempDir
    Path gameDir;

    private JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/everfall.json5"))).getAsJsonObject();
    }

    @Test
    void choosingAProfileAppliesItsDefaultsAndSavingWritesThePendingValues() throws Exception {
        JsonObject winter;
        // Reads the shipped winter profile so expected values follow the resource rather than
        // literals.
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/assets/everfall/profiles/winter.json"), StandardCharsets.UTF_8)) {
            winter = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("defaults");
        }

        // First pass: choose winter, turn background particles on and fireflies off, print the
        // options and save. Second pass: reopen, turn autoSeason on, try summer, print the options
        // and leave with back without saving.
        String output = GameClient.run(GameClient.config(gameDir, "{autoSeason: false, profile: \"autumn\"}"), "fabric",
                "config", "set profile winter", "set backgroundParticles true", "set fireflies false", "options", "save",
                "config", "set autoSeason true", "set profile summer", "options", "back");

        assertTrue(output.contains(KEY + "maxParticles | " + winter.get("maxParticles").getAsInt() + " | available"), output);
        assertTrue(output.contains(KEY + "wind | " + winter.get("wind").getAsFloat() + " | available"), output);
        assertTrue(output.contains(KEY + "gravity | " + winter.get("gravity").getAsFloat() + " | available"), output);
        // No command set interactionEnabled, yet the table must show it off and locked.
        assertTrue(output.contains(KEY + "interactionEnabled | false | unavailable"), output);
        assertTrue(output.contains("everfall.feature.fireflies | false | available"), output);
        // With automatic seasons on again the picker is locked; leaving unsaved keeps the file.
        assertTrue(output.contains("error: set profile summer: profile is unavailable"), output);
        // Only the locked state is checked, not which profile the picker shows.
        assertTrue(Pattern.compile(Pattern.quote(KEY) + "profile \\| \\w+ \\| unavailable").matcher(output).find(), output);
        // The file reflects only the first save, so autoSeason is still false there because the
        // second pass left with back.
        JsonObject saved = savedConfig();
        assertEquals("winter", saved.get("profile").getAsString());
        assertEquals(winter.get("maxParticles").getAsInt(), saved.get("maxParticles").getAsInt());
        assertEquals(winter.get("wind").getAsFloat(), saved.get("wind").getAsFloat());
        assertEquals(winter.get("gravity").getAsFloat(), saved.get("gravity").getAsFloat());
        assertTrue(saved.get("backgroundParticles").getAsBoolean());
        assertFalse(saved.get("interactionEnabled").getAsBoolean());
        assertFalse(saved.get("autoSeason").getAsBoolean());
        // Saving writes the additionalProfiles list even when it is empty.
        assertEquals(0, saved.getAsJsonArray("additionalProfiles").size());
    }

    @Test
    void aHandEditedConfigLoadsNormalizedAndACustomLayerGetsItsOwnToggleOnNeoForge() throws Exception {
        // A custom fireflies-motion profile; its color is FF00FF in hex, which the fill check
        // below looks for.
        Path additional = Files.createDirectories(gameDir.resolve("config/everfall/profiles/additional"));
        Files.writeString(additional.resolve("glow.json"), "{\"schema\": 1, \"id\": \"glow\", \"motion\": \"fireflies\", \"color\": 16711935}");

        // The file opens with a line comment and uses unquoted keys, so loading has to accept
        // json5 syntax.
        String output = GameClient.run(GameClient.config(gameDir, """
                // edited by hand
                {autoSeason: false, profile: "autumn", maxParticles: 250000, backgroundParticles: true, interactionEnabled: true}"""),
                "neoforge", "config", "options", "set glow true", "set maxParticles 200", "save", "frames 30", "draws");

        // 250000 is shown as 100000, so loading caps the count at that value.
        assertTrue(output.contains(KEY + "maxParticles | 100000 | available"), output);
        assertTrue(output.contains(KEY + "interactionEnabled | false | unavailable"), output);
        // The glow layer gets its own toggle under Features, still off before set glow runs.
        assertTrue(output.contains("Features | everfall.feature.glow | false | available"), output);
        // A fill line in FF00FF whose count starts with a digit from 1 to 9 shows that the glow
        // layer is drawn.
        assertTrue(Pattern.compile("(?m)^fill FF00FF [1-9]").matcher(output).find(), output);
        // Enabling glow adds its id to additionalProfiles in the saved file.
        assertTrue(savedConfig().getAsJsonArray("additionalProfiles").contains(new JsonPrimitive("glow")));
    }
}
