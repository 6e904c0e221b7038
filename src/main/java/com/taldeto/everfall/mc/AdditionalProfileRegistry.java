/*
 * Builds the list of extra particle profiles from JSON with Gson and checks each one against fixed
 * limits. The bundled fireflies profile goes in first, then each profile that ProfileFiles.load
 * passes to its callback. Profiles are keyed by id in insertion order, so a later profile with the
 * same id takes the earlier one's slot. Readers get the list that load last published.
 */
package com.taldeto.everfall.mc;

import com.google.gson.Gson;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.AdditionalProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.MonthDay;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdditionalProfileRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("everfall");

    private static final Gson GSON = new Gson();

    /**
     * Replaced as a whole at the end of each load and never changed in place; it is empty until
     * the first load.
     */
    private static List<AdditionalProfile> profiles = List.of();

    private AdditionalProfileRegistry() {}

    public static List<AdditionalProfile> profiles() {
        return profiles;
    }

    public static void load(Path configDirectory) {
        load(configDirectory, null);
    }

    /**
     * The resource manager may be null, as the one-argument overload passes; it is only handed on
     * to ProfileFiles.load.
     */
    public static void load(Path configDirectory, ResourceManager resources) {
        Map<String, AdditionalProfile> loaded = new LinkedHashMap<>();

        // A failure in the bundled profile, such as a missing file, bad JSON or failed validation,
        // is logged and skipped, so the profiles loaded after it still apply.
        try (InputStream stream =
                AdditionalProfileRegistry.class.getResourceAsStream(
                        "/assets/everfall/profiles/additional/fireflies.json")) {
            if (stream == null) {
                throw new IOException("Missing built-in fireflies profile");
            }

            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                AdditionalProfile profile = parse(reader, "fireflies");
                loaded.put(profile.id(), profile);
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn(
                    "[Everfall] Could not load built-in fireflies; skipping this feature",
                    exception);
        }

        // Each of these goes through the same parse, with the id from ProfileFiles as the expected
        // id; a duplicate id overwrites the earlier map entry.
        ProfileFiles.load(configDirectory, resources, true, (id, reader) -> {
            AdditionalProfile profile = parse(reader, id);
            loaded.put(profile.id(), profile);
        });

        // Copied into an immutable list, so the published list cannot change after load returns.
        profiles = List.copyOf(loaded.values());
    }

    /**
     * Throws IllegalArgumentException when a limit is broken: schema must be 1, the id must equal
     * expectedId and use only lowercase letters, digits, underscore, dot and hyphen, maxParticles
     * must lie in 0..ModConfig.MAX_PARTICLES, speed must be finite and not negative, and size must
     * be finite in (0, 64].
     */
    private static AdditionalProfile parse(Reader reader, String expectedId) {
        Data data = GSON.fromJson(reader, Data.class);

        if (data == null
                || data.schema != 1
                || !expectedId.equals(data.id)
                || !data.id.matches("[a-z0-9_.-]+")
                || data.maxParticles < 0
                || data.maxParticles > ModConfig.MAX_PARTICLES
                || !Float.isFinite(data.speed)
                || data.speed < 0.0F
                || !Float.isFinite(data.size)
                || data.size <= 0.0F
                || data.size > 64.0F) {
            throw new IllegalArgumentException("Invalid additional particle profile: " + expectedId);
        }

        // A missing conditions object acts like one with every field at its default: no main
        // profiles, both hours 0 and no dates.
        Conditions conditions = data.conditions == null ? new Conditions() : data.conditions;

        // Hours must be 0..23, and start and end dates must both be given or both be absent.
        if (conditions.startHour < 0
                || conditions.startHour > 23
                || conditions.endHour < 0
                || conditions.endHour > 23
                || ((conditions.startDate == null) != (conditions.endDate == null))) {
            throw new IllegalArgumentException(
                    "Invalid activation conditions: " + expectedId);
        }

        // Every listed main profile id must pass ProfileFiles.validId, or the whole profile is
        // rejected.
        List<String> seasons =
                conditions.profiles == null ? List.of() : List.copyOf(conditions.profiles);

        for (String season : seasons) {
            if (!ProfileFiles.validId(season)) {
                throw new IllegalArgumentException("Unknown main profile: " + season);
            }
        }

        AdditionalProfile.Conditions match =
                new AdditionalProfile.Conditions(
                        seasons,
                        conditions.startHour,
                        conditions.endHour,
                        parseDate(conditions.startDate),
                        parseDate(conditions.endDate));

        // The name falls back to the id, and motion is upper-cased before the enum lookup, so
        // "fireflies" becomes FIREFLIES; an unknown value makes valueOf throw.
        return new AdditionalProfile(
                data.id,
                data.name == null ? data.id : data.name,
                AdditionalProfile.Motion.valueOf(data.motion.toUpperCase(Locale.ROOT)),
                data.maxParticles,
                data.speed,
                data.size,
                data.color,
                match);
    }

    /**
     * Turns an "MM-DD" string into month * 100 + day, so "12-24" gives 1224 and larger values fall
     * later in the year. Null gives 0, and a malformed string makes MonthDay.parse throw.
     */
    private static int parseDate(String date) {
        if (date == null) {
            return 0;
        }

        MonthDay day = MonthDay.parse("--" + date);

        return day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    /**
     * Gson target for the JSON; keys absent from the file keep these initial values because Gson
     * builds the object through its no-argument constructor.
     */
    private static final class Data {
        int schema = 1;
        String id;
        String name;
        String motion = "fireflies";
        int maxParticles = 24;
        float speed = 10.0F;
        float size = 1.0F;
        int color = 0x00E9FF8A;
        Conditions conditions;
    }

    private static final class Conditions {
        List<String> profiles;
        int startHour;
        int endHour;
        String startDate;
        String endDate;
    }
}
