/*
 * Picks the particle profile name the mod should use. In automatic mode, a SeasonResolver maps the
 * date, timezone, JVM locales and game language to a profile; in manual mode, config.profile is
 * used. The resolver is built once from region data bundled in the jar. The last inputs, the
 * chosen name and the detected profile are kept in static fields, so repeat calls skip resolution.
 * applyProfile writes an automatic change back into the config, together with that profile's
 * defaults.
 */
package com.taldeto.everfall.mc;

import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.ParticleProfileId;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.core.season.SeasonResolver;
import com.taldeto.everfall.mc.compat.ClientLanguage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Connects pure season resolution to Minecraft locale and timezone services. */
public final class SeasonalProfileSelector {
    private static final Logger LOGGER = LoggerFactory.getLogger("everfall");
    /**
     * Runs once at class load. It is null when the region data cannot be read, and that turns
     * automatic detection off for the whole session.
     */
    private static final SeasonResolver RESOLVER = loadResolver();
    /**
     * Inputs of the last resolution; null until select first runs.
     */
    private static Inputs previousInputs;
    private static String selected;
    private static ParticleProfileId detectedProfile;

    private record Inputs(LocalDate date, ZoneId zone, Locale system, Locale format, Locale display, String language,
            boolean automatic, String manual) {
    }

    private SeasonalProfileSelector() {
    }

    public static String select(ModConfig config) {
        String language = ClientLanguage.selected();
        // Fast path: if the mode, the game language and, in manual mode, the chosen profile all
        // match the last call, the cached choice is reused without reading the clock, timezone or
        // locales.
        if (previousInputs != null && previousInputs.automatic() == config.autoSeason
                && (config.autoSeason || Objects.equals(previousInputs.manual(), config.profile))
                && previousInputs.language().equals(language)) return applyProfile(config);
        ZoneId zone = ZoneId.systemDefault();
        // In automatic mode, the manual field is stored as null, so applyProfile rewriting
        // config.profile does not count as an input change on later calls.
        Inputs inputs = new Inputs(LocalDate.now(zone), zone,
                Locale.getDefault(), Locale.getDefault(Locale.Category.FORMAT), Locale.getDefault(Locale.Category.DISPLAY), language, config.autoSeason, config.autoSeason ? null : config.profile);
        if (inputs.equals(previousInputs)) return applyProfile(config);
        previousInputs = inputs;
        // Without region data, the manual profile is used, and the detected profile falls back to
        // AUTUMN so automaticProfile still returns a name.
        if (RESOLVER == null) {
            selected = config.profile;
            detectedProfile = ParticleProfileId.AUTUMN;
            LOGGER.info("[Everfall] Seasonal selection unavailable; using manual profile={}", selected);
            return applyProfile(config);
        }
        SeasonResolver.Result result = RESOLVER.resolve(inputs.date(), zone, inputs.system(), inputs.format(), inputs.display(), language);
        detectedProfile = result.profile();
        // Automatic mode turns the enum name into a profile id, e.g. WINTER becomes "winter".
        selected = config.autoSeason ? detectedProfile.name().toLowerCase(Locale.ROOT) : config.profile;
        LOGGER.info("[Everfall] Seasonal profile: auto={}, selected={}, date={}, inferredHemisphere={}, northScore={}, southScore={}, northernFallback={}; {}",
                config.autoSeason, selected, inputs.date(), result.hemisphere(), result.northScore(), result.southScore(), result.fallback(), result.evidence());
        return applyProfile(config);
    }

    /** Returns the profile detected for the current date, timezone and locale. */
    public static String automaticProfile() {
        // Calling select first makes sure detectedProfile is set; as a side effect, this may also
        // apply an automatic profile to the config.
        select(ModConfigBootstrap.config());
        return detectedProfile.name().toLowerCase(Locale.ROOT);
    }

    private static String applyProfile(ModConfig config) {
        // Runs only in automatic mode, and only when the chosen name differs from the config, so a
        // profile's defaults are applied once per change.
        if (config.autoSeason && !Objects.equals(config.profile, selected)) {
            config.profile = selected;
            ParticleProfile next = ParticleProfileRegistry.get(selected);
            // Defaults are copied only from a profile that has textures.
            if (!next.textures().isEmpty()) {
                ParticleProfile.Defaults defaults = next.defaults();
                config.maxParticles = defaults.maxParticles();
                config.wind = defaults.wind();
                config.gravity = defaults.gravity();
                // Null defaults keep the user's current value.
                if (defaults.backgroundParticles() != null) config.backgroundParticles = defaults.backgroundParticles();
                if (defaults.interactionEnabled() != null) config.interactionEnabled = defaults.interactionEnabled();
                // Background particles force interaction off, even when the profile's default
                // turned interaction on.
                if (config.backgroundParticles) config.interactionEnabled = false;
            }
        }
        return selected;
    }

    private static SeasonResolver loadResolver() {
        // Both readers are closed by try-with-resources, and any read or parse failure gives a
        // null resolver.
        try (Reader zones = openData("zone.tab"); Reader links = openData("backward")) {
            return new SeasonResolver(zones, links);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[Everfall] Could not load local region data; automatic selection disabled", e);
            return null;
        }
    }

    private static Reader openData(String name) throws IOException {
        // getResourceAsStream returns null for a missing resource, and that becomes an IOException
        // so loadResolver's catch handles it.
        InputStream data = SeasonalProfileSelector.class.getResourceAsStream("/assets/everfall/data/" + name);
        if (data == null) throw new IOException("Missing region data: " + name);
        return new InputStreamReader(data, StandardCharsets.UTF_8);
    }
}
