/*
 * Tests SeasonResolver against a small inline zone table and link file. A known zone's country
 * outweighs the locale hints, a zone with no entry falls back to north, and a Link line maps an
 * alias to its target zone. A latitude near the equator or a pole fixes summer or winter whatever
 * the month.
 */
package com.taldeto.everfall.core.season;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldeto.everfall.core.config.ParticleProfileId;
import com.taldeto.everfall.core.season.SeasonResolver.Hemisphere;
import java.io.IOException;
import java.io.StringReader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class SeasonResolverTest {
  // Latitudes of Nairobi and Longyearbyen are moved onto the 10 and 66.56 (66°34') limits.
  private static final String ZONES = """
      # comment\tline\tskipped
      US\t+404251-0740023\tAmerica/New_York
      GB\t+513030-0000731\tEurope/London
      CA\t+4339-07923\tAmerica/Toronto
      AU\t-3352+15113\tAustralia/Sydney
      KE\t-1000+03649\tAfrica/Nairobi
      SJ\t+6634+01600\tArctic/Longyearbyen
      """;
  /**
   * A Link line names the target and then the alias, so Australia/NSW resolves to
   * Australia/Sydney.
   */
  private static final String BACKWARD = """
      # Link\tcomment\tignored
      Link\tAustralia/Sydney\tAustralia/NSW
      """;
  private static final LocalDate JULY = LocalDate.of(2025, 7, 1);

  private static SeasonResolver resolver() throws IOException {
    return new SeasonResolver(new StringReader(ZONES), new StringReader(BACKWARD));
  }

  private static SeasonResolver.Result resolve(String zone) throws IOException {
    // Root locales and a null language carry no hint, so only the zone can decide.
    Locale none = Locale.ROOT;
    return resolver().resolve(JULY, ZoneId.of(zone), none, none, none, null);
  }

  @Test
  void knownZoneOutweighsAllLocaleHints() throws IOException {
    SeasonResolver.Result result = resolver().resolve(JULY, ZoneId.of("Australia/Sydney"),
        Locale.US, Locale.UK, Locale.CANADA, "en_us");
    assertEquals(Hemisphere.SOUTH, result.hemisphere());
    // South wins 8 to 7 even against four northern hints: the US, UK and CANADA locales and the
    // en_us language.
    assertEquals(7, result.northScore());
    assertEquals(8, result.southScore());
    // July in the southern hemisphere gives WINTER.
    assertEquals(ParticleProfileId.WINTER, result.profile());
  }

  @Test
  void noEvidenceFallsBackToNorth() throws IOException {
    SeasonResolver.Result result = resolve("UTC");
    assertTrue(result.fallback());
    assertEquals(Hemisphere.NORTH, result.hemisphere());
    assertEquals(ParticleProfileId.SUMMER, result.profile());
  }

  @Test
  void aliasResolvesThroughLinkLine() throws IOException {
    SeasonResolver.Result result = resolve("Australia/NSW");
    assertEquals("AU", result.timeZoneRegion().country());
    assertEquals(Hemisphere.SOUTH, result.hemisphere());
    assertFalse(result.fallback());
  }

  @Test
  void latitudeOverridesTheMonth() throws IOException {
    // July is southern winter, yet |latitude| 10 is equatorial.
    assertEquals(ParticleProfileId.SUMMER, resolve("Africa/Nairobi").profile());
    // July is northern summer, yet 66°34' is polar.
    assertEquals(ParticleProfileId.WINTER, resolve("Arctic/Longyearbyen").profile());
  }
}
