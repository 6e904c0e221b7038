/*
 * Runs SeasonResolver on the zone.tab and backward files shipped under /assets/everfall/data and
 * checks the seasons it picks: the hemisphere by zone, aliases from backward, and summer all year
 * near the equator. The last test checks that SeasonalProfileSelector writes the detected profile
 * and that profile's defaults into a ModConfig. That test works out its expected result from the
 * system clock, zone and locales, so it holds on any machine that runs it.
 */
package com.taldeto.everfall.mc;

import static org.junit.jupiter.api.Assertions.*;

import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.ParticleProfileId;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.core.season.SeasonResolver;
import com.taldeto.everfall.core.season.SeasonResolver.Hemisphere;
import com.taldeto.everfall.mc.compat.ClientLanguage;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Season detection with the zone.tab and backward files shipped in the jar. */
class ShippedRegionDataTest {
    /**
     * These are mid-month dates in opposite halves of the year, so the two hemispheres get
     * opposite seasons.
     */
    private static final LocalDate JANUARY = LocalDate.of(2025, 1, 15);
    private static final LocalDate JULY = LocalDate.of(2025, 7, 15);

    private static SeasonResolver resolver() throws Exception {
        return new SeasonResolver(data("zone.tab"), data("backward"));
    }

    /**
     * Reads the file as UTF-8; if the resource is missing, the stream is null and the reader
     * constructor throws.
     */
    private static InputStreamReader data(String name) {
        return new InputStreamReader(ShippedRegionDataTest.class.getResourceAsStream("/assets/everfall/data/" + name),
                StandardCharsets.UTF_8);
    }

    private static SeasonResolver.Result resolve(SeasonResolver resolver, LocalDate date, String zone) {
        // Root locales and an empty language are passed so that the zone decides.
        return resolver.resolve(date, ZoneId.of(zone), Locale.ROOT, Locale.ROOT, Locale.ROOT, "");
    }

    @Test
    void zonesAndAliasesGiveTheirHemispheresSeason() throws Exception {
        SeasonResolver resolver = resolver();
        SeasonResolver.Result sydney = resolve(resolver, JANUARY, "Australia/Sydney");
        assertEquals(ParticleProfileId.SUMMER, sydney.profile());
        assertEquals(Hemisphere.SOUTH, sydney.hemisphere());

        // Australia/NSW is only in backward, as a link to Australia/Sydney.
        SeasonResolver.Result alias = resolve(resolver, JULY, "Australia/NSW");
        // The alias resolves to the same zone.tab row as Sydney.
        assertEquals(sydney.timeZoneRegion(), alias.timeZoneRegion());
        assertEquals(ParticleProfileId.WINTER, alias.profile());

        // Paris in January is northern winter.
        assertEquals(ParticleProfileId.WINTER, resolve(resolver, JANUARY, "Europe/Paris").profile());
    }

    @Test
    void equatorialZoneIsSummerAllYear() throws Exception {
        SeasonResolver resolver = resolver();
        assertEquals(ParticleProfileId.SUMMER, resolve(resolver, JANUARY, "Asia/Singapore").profile());
        assertEquals(ParticleProfileId.SUMMER, resolve(resolver, JULY, "Asia/Singapore").profile());
    }

    @Test
    void automaticSeasonCopiesTheDetectedProfilesDefaults(@TempDir Path config) throws Exception {
        // ClientLanguage reads the game options, so a client must exist.
        if (Minecraft.getInstance() == null) new Minecraft(null, null, null);
        ParticleProfileRegistry.load(config);
        ModConfig settings = new ModConfig();
        // These start values are ones that select has to overwrite, so the assertions can tell
        // they were rewritten.
        settings.profile = "none";
        settings.maxParticles = 1;

        String id = SeasonalProfileSelector.select(settings);

        ZoneId zone = ZoneId.systemDefault();
        // Recomputes the result from the date in the system zone, the default, format and display
        // locales and the client's language, which select must match.
        ParticleProfileId expected = resolver().resolve(LocalDate.now(zone), zone, Locale.getDefault(),
                Locale.getDefault(Locale.Category.FORMAT), Locale.getDefault(Locale.Category.DISPLAY),
                ClientLanguage.selected()).profile();
        // select returns the enum name in lower case, the same form as the registry ids.
        assertEquals(expected.name().toLowerCase(Locale.ROOT), id);
        assertEquals(id, settings.profile);
        ParticleProfile.Defaults defaults = ParticleProfileRegistry.get(id).defaults();
        // The detected profile's defaults are copied into maxParticles, wind and gravity.
        assertEquals(defaults, new ParticleProfile.Defaults(settings.maxParticles, settings.wind, settings.gravity));
    }
}
