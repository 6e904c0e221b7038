/*
 * Picks a seasonal particle profile by working out the user's hemisphere from several weak
 * signals. The constructor loads a tz-style zone table, recording each zone's country, hemisphere
 * and latitude, plus one hemisphere per country. It then maps backward link names onto those
 * zones. resolve scores the time zone, the three Java locales and the game language toward north
 * or south, and maps the date to a season for the winning side. A very low or very high zone
 * latitude then overrides that season, and each signal is also appended to the evidence string
 * returned in Result.
 */
package com.taldeto.everfall.core.season;

import com.taldeto.everfall.core.config.ParticleProfileId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SeasonResolver {
    private static final double EQUATORIAL_LATITUDE = 10.0D;
    private static final double POLAR_LATITUDE = 66.56D;

    public enum Hemisphere { NORTH, SOUTH, UNKNOWN }

    /**
     * The two-argument form stores a NaN latitude.
     */
    public record Region(String country, Hemisphere hemisphere, double latitude) {
        public Region(String country, Hemisphere hemisphere) {
            this(country, hemisphere, Double.NaN);
        }
    }

    /**
     * northScore and southScore are the raw weights. fallback is true when they tie, and
     * hemisphere is then NORTH.
     */
    public record Result(ParticleProfileId profile, Hemisphere hemisphere, Region timeZoneRegion,
                         int northScore, int southScore, boolean fallback, String evidence) { }

    /**
     * Maps zone id to region, including resolved link aliases once construction finishes.
     */
    private final Map<String, Region> zones = new HashMap<>();
    /**
     * Maps country code to hemisphere, or to UNKNOWN when the country's zones lie on both sides of
     * the equator.
     */
    private final Map<String, Hemisphere> countries = new HashMap<>();

    public SeasonResolver(Reader zoneTable, Reader backwardLinks) throws IOException {
        try (BufferedReader reader = new BufferedReader(zoneTable)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) continue;
                // Rows are split on whitespace into country code, ISO 6709 coordinates and zone
                // id; any further columns are ignored.
                String[] fields = line.split("\\s+");
                // The first character of the coordinates is the latitude sign, so a negative
                // latitude means south.
                Hemisphere hemisphere = fields[1].charAt(0) == '-' ? Hemisphere.SOUTH : Hemisphere.NORTH;
                zones.put(fields[2], new Region(fields[0], hemisphere, latitude(fields[1])));
                // Страна с зонами в обоих полушариях получает UNKNOWN.
                countries.merge(fields[0], hemisphere, (old, next) -> old == next ? old : Hemisphere.UNKNOWN);
            }
        }
        Map<String, String> links = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(backwardLinks)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only "Link target alias" rows matter, and the map runs from alias to target.
                if (!line.startsWith("Link")) continue;
                String[] fields = line.split("\\s+");
                links.put(fields[2], fields[1]);
            }
        }
        // Псевдонимы разрешаются по цепочке ссылок; глубина ограничена на случай циклов.
        for (String alias : links.keySet()) {
            String target = alias;
            // A missing link makes target null, which the map never contains, so the loop runs out
            // and the alias stays unresolved.
            for (int depth = 0; depth < 16 && !zones.containsKey(target); depth++) target = links.get(target);
            Region region = zones.get(target);
            // putIfAbsent stops a link of the same name from replacing a real zone.
            if (region != null) zones.putIfAbsent(alias, region);
        }
    }

    public Result resolve(LocalDate date, ZoneId zone, Locale systemLocale, Locale formatLocale,
                          Locale displayLocale, String minecraftLanguage) {
        // Weights are 8 for the zone, 2 for each distinct locale country and 1 for the game
        // language. Locales and game language add at most 7 to one side, so a known zone always
        // decides the hemisphere.
        int north = 0, south = 0;
        Region zoneRegion = zones.get(zone.getId());
        StringBuilder evidence = new StringBuilder().append("zone=").append(zone.getId()).append(':').append(zoneRegion);
        if (zoneRegion != null) {
            if (zoneRegion.hemisphere() == Hemisphere.SOUTH) south += 8; else north += 8;
        }
        Set<String> seenCountries = new HashSet<>();
        Locale[] locales = {systemLocale, formatLocale, displayLocale};
        String[] names = {"system", "format", "display"};
        for (int i = 0; i < locales.length; i++) {
            String country = locales[i].getCountry().toUpperCase(Locale.ROOT);
            Hemisphere hint = countries.getOrDefault(country, Hemisphere.UNKNOWN);
            // Empty countries and repeats are skipped, so three locales with one country add only
            // 2 in total. An unknown country still takes its slot in seenCountries.
            boolean counted = !country.isEmpty() && seenCountries.add(country);
            evidence.append("; ").append(names[i]).append('=').append(locales[i].toLanguageTag())
                    .append(':').append(hint).append(counted ? " (weight 2)" : " (duplicate/empty)");
            if (counted && hint == Hemisphere.NORTH) north += 2;
            if (counted && hint == Hemisphere.SOUTH) south += 2;
        }
        String language = minecraftLanguage == null ? "" : minecraftLanguage.toLowerCase(Locale.ROOT);
        // A game code such as en_au becomes the tag en-au, whose region AU is looked up. A null
        // language gives an empty tag and no country.
        Locale gameLocale = Locale.forLanguageTag(language.replace('_', '-'));
        // These two codes are kept out of the country lookup, so their region part is not read as
        // a country.
        Hemisphere gameHint = language.equals("en_pt") || language.equals("en_ud")
                ? Hemisphere.UNKNOWN
                : countries.getOrDefault(gameLocale.getCountry(), Hemisphere.UNKNOWN);
        evidence.append("; minecraft=").append(language).append(':').append(gameHint).append(" (weight 1)");
        if (gameHint == Hemisphere.NORTH) north++;
        if (gameHint == Hemisphere.SOUTH) south++;
        boolean fallback = north == south;
        // On a tie, including 0 to 0 when no signal is usable, north is assumed.
        Hemisphere hemisphere = south > north ? Hemisphere.SOUTH : Hemisphere.NORTH;
        ParticleProfileId profile = season(date, hemisphere);
        // The absolute zone latitude can override the hemisphere's season; for example, 1.28 is
        // within the equatorial limit and gives SUMMER all year.
        if (zoneRegion != null) {
            double latitude = Math.abs(zoneRegion.latitude());
            if (latitude <= EQUATORIAL_LATITUDE) {
                profile = ParticleProfileId.SUMMER;
                evidence.append("; climate=equatorial (permanent summer)");
            } else if (latitude >= POLAR_LATITUDE) {
                profile = ParticleProfileId.WINTER;
                evidence.append("; climate=polar (permanent winter)");
            } else {
                evidence.append("; climate=seasonal");
            }
        }
        return new Result(profile, hemisphere, zoneRegion, north, south, fallback, evidence.toString());
    }

    /**
     * Reads only the latitude part of a coordinate string, which ends at the second sign. For
     * -3352+15113 the part is -3352: 33 degrees plus 52/60, negated, about -33.87. A
     * seven-character part in the form ±DDMMSS also adds seconds.
     */
    private static double latitude(String coordinates) {
        int end = 1;
        while (end < coordinates.length()
                && coordinates.charAt(end) != '+' && coordinates.charAt(end) != '-') {
            end++;
        }
        String latitude = coordinates.substring(0, end);
        double degrees = Integer.parseInt(latitude.substring(1, 3));
        double minutes = Integer.parseInt(latitude.substring(3, 5));
        double seconds = latitude.length() == 7 ? Integer.parseInt(latitude.substring(5, 7)) : 0D;
        return (degrees + minutes / 60D + seconds / 3600D) * (latitude.charAt(0) == '-' ? -1 : 1);
    }

    public static ParticleProfileId season(LocalDate date, Hemisphere hemisphere) {
        int month = date.getMonthValue();
        // В южном полушарии месяц сдвигается на полгода.
        if (hemisphere == Hemisphere.SOUTH) month = (month + 5) % 12 + 1;
        // Сезоны по календарным месяцам.
        return switch (month) {
            case 3, 4, 5 -> ParticleProfileId.SPRING;
            case 6, 7, 8 -> ParticleProfileId.SUMMER;
            case 9, 10, 11 -> ParticleProfileId.AUTUMN;
            default -> ParticleProfileId.WINTER;
        };
    }
}
