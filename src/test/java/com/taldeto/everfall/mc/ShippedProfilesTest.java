/*
 * Loads the resources shipped in the jar and checks them against each other. Frame data is checked
 * against the PNGs, sound ids against sounds.json and its .ogg files, and translations against
 * ModConfig's @AutoGen fields. The last tests write files into a temporary config folder to see
 * which replace a built-in and which are skipped. The registries are filled by static load calls,
 * so each test that reads them loads them first.
 */
package com.taldeto.everfall.mc;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.AdditionalProfile;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.core.profile.ParticleProfile.FrameBounds;
import dev.isxander.yacl3.config.v2.api.autogen.AutoGen;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The profiles, textures, sounds and translations shipped in the jar, and overriding them. */
class ShippedProfilesTest {
    /**
     * JUnit gives each test a new empty folder, so files written in one test never reach another.
     */
    @TempDir
    Path config;

    @Test
    void builtInsLoadFromClassPathWithFrameDataFromTheirPngs() throws Exception {
        ParticleProfileRegistry.load(config);
        // Built-ins come in season order, not alphabetical order.
        assertEquals(List.of("spring", "summer", "autumn", "winter"), ParticleProfileRegistry.ids());

        ParticleProfile.Texture leaf = ParticleProfileRegistry.get("autumn").textures().getFirst();
        var image = ImageIO.read(ShippedProfilesTest.class.getResource("/assets/everfall/textures/particle/autumn_leaf.png"));
        // The autumn PNG stacks 4 frames vertically, so each frame has the full width and a
        // quarter of the height.
        assertEquals(4, leaf.frameCount());
        assertEquals(image.getWidth(), leaf.frameWidth());
        assertEquals(image.getHeight() / 4, leaf.frameHeight());
        // The leaf flattens as it turns: rows 2-13, 4-11, 6-9, 4-11 hold visible pixels.
        assertEquals(List.of(new FrameBounds(2, 14), new FrameBounds(4, 12), new FrameBounds(6, 10), new FrameBounds(4, 12)),
                leaf.frameBounds());
        // The summer texture has a single frame.
        assertEquals(List.of(new FrameBounds(2, 6)), ParticleProfileRegistry.get("summer").textures().getFirst().frameBounds());

        ModConfig defaults = new ModConfig();
        // Built-in profile defaults equal the field defaults of a new ModConfig.
        assertEquals(new ParticleProfile.Defaults(defaults.maxParticles, defaults.wind, defaults.gravity),
                ParticleProfileRegistry.get("autumn").defaults());
    }

    @Test
    void everyProfileSoundIsRegisteredAndHasItsFiles() throws Exception {
        ParticleProfileRegistry.load(config);
        JsonObject sounds = json("/assets/everfall/sounds.json");
        // These are compared as lists, so the registered paths must match the keys of sounds.json
        // in order as well as in content.
        assertEquals(List.copyOf(ProfileSoundEvents.paths()), List.copyOf(sounds.keySet()));
        for (String path : sounds.keySet()) {
            for (var name : sounds.getAsJsonObject(path).getAsJsonArray("sounds")) {
                // A name "everfall:x" maps to the file /assets/everfall/sounds/x.ogg.
                String file = "/assets/everfall/sounds/" + name.getAsString().substring("everfall:".length()) + ".ogg";
                assertNotNull(getClass().getResource(file), file);
            }
        }
        List<String> used = new ArrayList<>();
        for (ParticleProfile profile : ParticleProfileRegistry.profiles()) {
            Stream.of(profile.sweepSounds(), profile.shortSweepSounds(), profile.captureSounds()).forEach(used::addAll);
        }
        // Across the loaded profiles, the sweep, short-sweep and capture lists name 5 sounds in
        // all, with repeats counted.
        assertEquals(5, used.size());
        // Each used id, with its namespace removed, must be a key in sounds.json.
        for (String sound : used) assertTrue(sounds.has(sound.substring("everfall:".length())), sound);
    }

    @Test
    void translationsCoverEveryGeneratedOption() throws Exception {
        JsonObject lang = json("/assets/everfall/lang/en_us.json");
        // The generated keys are this prefix plus the field name, plus ".desc" for the description
        // and "category.<name>" for each category.
        String prefix = "yacl3.config.everfall:client_config.";
        List<String> keys = new ArrayList<>(List.of(prefix + "profile", prefix + "profile.desc"));
        for (Field field : ModConfig.class.getFields()) {
            AutoGen autoGen = field.getAnnotation(AutoGen.class);
            if (autoGen != null) {
                keys.addAll(List.of(prefix + field.getName(), prefix + field.getName() + ".desc",
                        prefix + "category." + autoGen.category()));
            }
        }
        for (String key : keys) assertTrue(lang.has(key), key);
        // The debug line is a format string that takes the particle count.
        assertEquals("Everfall particles: 7", String.format(lang.get("everfall.debug.particles").getAsString(), 7));
    }

    @Test
    void configFileReplacesBuiltInButBrokenFilesAreSkipped() throws Exception {
        // This first load keeps the built-in winter and spring for comparison after the reload.
        ParticleProfileRegistry.load(config);
        ParticleProfile winter = ParticleProfileRegistry.get("winter");
        ParticleProfile spring = ParticleProfileRegistry.get("spring");
        Path folder = Files.createDirectories(config.resolve("everfall/profiles"));
        // The autumn file is valid; the winter texture id has capital letters; the only texture of
        // spring has weight 0.
        Files.writeString(folder.resolve("autumn.json"), profile("autumn", "everfall:textures/particle/snowflake.png", 1));
        Files.writeString(folder.resolve("winter.json"), profile("winter", "everfall:Textures/Snow.png", 1));
        Files.writeString(folder.resolve("spring.json"), profile("spring", "everfall:textures/particle/petal.png", 0));

        // After the reload, autumn takes maxParticles 7 and its texture from the file, while
        // winter and spring keep their built-ins.
        ParticleProfileRegistry.load(config);

        assertEquals(List.of("spring", "summer", "autumn", "winter"), ParticleProfileRegistry.ids());
        ParticleProfile autumn = ParticleProfileRegistry.get("autumn");
        assertEquals(7, autumn.defaults().maxParticles());
        assertEquals("everfall:textures/particle/snowflake.png", autumn.textures().getFirst().id());
        assertEquals(winter, ParticleProfileRegistry.get("winter"));
        assertEquals(spring, ParticleProfileRegistry.get("spring"));
    }

    @Test
    void additionalProfilesWithBadConditionsAreSkipped() throws Exception {
        Path folder = Files.createDirectories(config.resolve("everfall/profiles/additional"));
        // Start hour 24 is out of range, and a start date with no end date is incomplete; both
        // files are left out.
        Files.writeString(folder.resolve("late.json"), "{\"id\":\"late\",\"conditions\":{\"startHour\":24}}");
        Files.writeString(folder.resolve("half.json"), "{\"id\":\"half\",\"conditions\":{\"startDate\":\"12-01\"}}");
        Files.writeString(folder.resolve("good.json"),
                "{\"id\":\"good\",\"conditions\":{\"startHour\":23,\"startDate\":\"12-01\",\"endDate\":\"01-15\"}}");

        AdditionalProfileRegistry.load(config);

        List<AdditionalProfile> loaded = AdditionalProfileRegistry.profiles();
        // The shipped fireflies profile comes before the profile from the config folder.
        assertEquals(List.of("fireflies", "good"), loaded.stream().map(AdditionalProfile::id).toList());
        assertEquals(AdditionalProfile.Motion.FIREFLIES, loaded.getFirst().motion());
        AdditionalProfile.Conditions good = loaded.get(1).conditions();
        // The dates "12-01" and "01-15" become 1201 and 115.
        assertEquals(List.of(23, 1201, 115), List.of(good.startHour(), good.startDay(), good.endDay()));
    }

    /**
     * Builds profile JSON with one texture and defaults of maxParticles 7, wind 1 and gravity 2.
     */
    private static String profile(String id, String texture, double weight) {
        return "{\"id\":\"" + id + "\",\"textures\":[{\"id\":\"" + texture + "\",\"weight\":" + weight
                + "}],\"defaults\":{\"maxParticles\":7,\"wind\":1,\"gravity\":2}}";
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = ShippedProfilesTest.class.getResourceAsStream(resource)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
