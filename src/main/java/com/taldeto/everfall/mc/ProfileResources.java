/*
 * Stores the config directory once at startup, then on each reload runs the refresh chain in
 * order: particle profiles, additional profiles, sound events, then the client runtime notice.
 * Sound events come after the profiles because their rebuild reads the loaded profiles.
 */
package com.taldeto.everfall.mc;

import java.nio.file.Path;

import net.minecraft.server.packs.resources.ResourceManager;

/** Reloads profiles from resource packs and the config directory. */
public final class ProfileResources {
    private static Path configDirectory;

    private ProfileResources() {
    }

    public static void initialize(Path configDirectory) {
        ProfileResources.configDirectory = configDirectory;
    }

    public static void reload(ResourceManager resources) {
        // Before initialize has run, a reload does nothing.
        if (configDirectory == null) return;
        ParticleProfileRegistry.load(configDirectory, resources);
        AdditionalProfileRegistry.load(configDirectory, resources);
        ProfileSoundEvents.reload();
        ClientRuntime.profilesReloaded();
    }
}
