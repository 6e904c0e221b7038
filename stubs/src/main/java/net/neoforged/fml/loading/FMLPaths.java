// Stand-in for NeoForge/FML's game paths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Keeps two of FML's paths.
 */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir;

    public static void setup(Path gameDirectory) {
        gameDir = gameDirectory;
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
