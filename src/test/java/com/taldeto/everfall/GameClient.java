package com.taldeto.everfall;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in client (README) as its own process, the way a player starts the game. */
public final class GameClient {
    private GameClient() {
    }

    /** Writes config/everfall.json5 in the game folder, e.g. "{autoSeason: false, profile: \"autumn\"}". */
    public static Path config(Path gameDir, String json5) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/everfall.json5"), json5);
        return gameDir;
    }

    /**
     * Starts the client on the loader ("fabric" or "neoforge") in the game folder, feeds it the
     * commands and then quit, and returns what it printed once it has ended. Its error output is
     * kept in the game folder as client.log.
     */
    public static String run(Path gameDir, String loader, String... commands) throws IOException, InterruptedException {
        Path output = gameDir.resolve("client.out");
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main",
                "--loader", loader, "--game-dir", gameDir.toString())
                .redirectOutput(output.toFile()).redirectError(gameDir.resolve("client.log").toFile());
        builder.environment().put("ALSOFT_DRIVERS", "null");
        Process process = builder.start();
        try (Writer input = process.outputWriter(StandardCharsets.UTF_8)) {
            input.write(String.join("\n", commands) + "\nquit\n");
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("client did not end: " + Files.readString(output));
        }
        return Files.readString(output);
    }
}
