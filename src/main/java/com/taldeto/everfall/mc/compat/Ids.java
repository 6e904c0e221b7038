/*
 * Wraps the game's Identifier factories so identifiers are built from a namespace and a path, or
 * parsed from one combined string.
 */
package com.taldeto.everfall.mc.compat;

import net.minecraft.resources.Identifier;

/** Builds game identifiers in one place. */
public final class Ids {
    private Ids() {
    }

    public static Identifier create(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** Reads "namespace:path". */
    public static Identifier parse(String id) {
        return Identifier.parse(id);
    }
}
