/*
 * Loads profile JSON files from two sources in a fixed order: first the everfall-namespace
 * resources of the resource packs, then the everfall folder under the config directory. Each
 * source is read from the same folder name: "profiles", or "profiles/additional" for the
 * additional set. Every file's name without ".json" becomes its id, which is checked by validId
 * and then passed with an open reader to the Loader callback. A failing file is logged and
 * skipped, so the other files still load. A failing scan of one source is logged, and the other
 * source is still read.
 */
package com.taldeto.everfall.mc;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ProfileFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger("everfall");

    /**
     * Ids must be one or more lowercase ASCII letters, digits, underscores, dots or hyphens, so
     * null, empty and "Autumn" are rejected.
     */
    static boolean validId(String id) {
        return id != null && id.matches("[a-z0-9_.-]+");
    }

    static void load(Path config, ResourceManager resources, boolean additional, Loader loader) {
        String directory = additional ? "profiles/additional" : "profiles";
        if (resources != null) try {
            // The filter keeps only files directly inside the folder: "profiles/autumn.json"
            // passes, but "profiles/extra/autumn.json" has a slash after the "profiles/" prefix
            // and is dropped.
            Map<Identifier, List<Resource>> stacks = resources.listResourceStacks(directory,
                    id -> id.getNamespace().equals("everfall")
                            && id.getPath().endsWith(".json")
                            && !id.getPath().substring(directory.length() + 1).contains("/"));
            // Sorting by identifier fixes the load order. Each entry's list holds the same file
            // from every pack that supplies it, and each copy is passed to the loader in the
            // list's order.
            for (var entry : stacks.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey()).toList()) {
                String path = entry.getKey().getPath();
                // Strips the "directory/" prefix and the five-character ".json" suffix, so
                // "profiles/autumn.json" gives "autumn".
                String id = path.substring(directory.length() + 1, path.length() - 5);
                for (Resource resource : entry.getValue()) try (Reader reader = resource.openAsReader()) {
                    // The check sits inside the try, so an invalid name is logged and skipped
                    // exactly like an unreadable file.
                    if (!validId(id)) throw new IllegalArgumentException("Invalid profile filename: " + id);
                    loader.load(id, reader);
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("[Everfall] Skipping profile {} from resource pack {}; retaining lower-priority definition if available", entry.getKey(), resource.sourcePackId(), e);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.warn("[Everfall] Could not scan resource-pack folder {}", directory, e);
        }
        // Resolves to config/everfall/profiles, or config/everfall/profiles/additional.
        Path folder = config.resolve("everfall").resolve(directory);
        try {
            // Creating the folder first means Files.list does not fail on a fresh install.
            Files.createDirectories(folder);
            try (Stream<Path> files = Files.list(folder)) {
                // Only regular files whose names end in lowercase ".json" are used, sorted by
                // path, and all of them come after every resource-pack file.
                for (Path file : files.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".json"))
                        .sorted().toList()) {
                    String name = file.getFileName().toString();
                    // For example, "winter.json" gives the id "winter".
                    String id = name.substring(0, name.length() - 5);
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        if (!validId(id)) throw new IllegalArgumentException("Invalid profile filename: " + id);
                        loader.load(id, reader);
                    } catch (IOException | RuntimeException e) {
                        LOGGER.warn("[Everfall] Skipping profile {}; retaining lower-priority definition if available", file, e);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[Everfall] Could not scan profile directory {}; using resource profiles", folder, e);
        }
    }

    @FunctionalInterface
    interface Loader {
        /**
         * The loader may throw IOException, which the per-file catch logs before moving to the
         * next file.
         */
        void load(String id, Reader reader) throws IOException;
    }
}
