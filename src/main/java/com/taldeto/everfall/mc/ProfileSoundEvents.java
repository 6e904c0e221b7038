package com.taldeto.everfall.mc;

import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.mc.compat.Ids;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;

/** Holds the built-in particle profiles' dynamic sound events in one explicit place. */
public final class ProfileSoundEvents {
    /**
     * Built-in sound paths, registered under the everfall namespace.
     */
    private static final List<String> PATHS = List.of(
            "autumn.sweep",
            "autumn.capture",
            "winter.sweep",
            "winter.short_sweep",
            "winter.capture");
    /** Sound events required by the loaded profiles, keyed by sound id. */
    private static final Map<String, SoundEvent> CLIENT_EVENTS = new HashMap<>();

    private ProfileSoundEvents() {
    }

    public static List<String> paths() {
        return PATHS;
    }

    public static void reload() {
        // Cleared first so sounds of profiles that are gone drop out. Then every sound the loaded
        // profiles name is created ahead of use.
        CLIENT_EVENTS.clear();
        for (ParticleProfile profile : ParticleProfileRegistry.profiles()) {
            for (String sound : profile.sweepSounds()) get(sound);
            for (String sound : profile.shortSweepSounds()) get(sound);
            for (String sound : profile.captureSounds()) get(sound);
        }
    }

    public static SoundEvent get(String id) {
        // Created once per id and reused until the next reload.
        return CLIENT_EVENTS.computeIfAbsent(id, key -> SoundEvent.createVariableRangeEvent(Ids.parse(key)));
    }

    /** Creates the sound event for a built-in path in the everfall namespace. */
    public static SoundEvent create(String path) {
        // Not cached; each call builds a new event.
        return SoundEvent.createVariableRangeEvent(Ids.parse("everfall:" + path));
    }
}
