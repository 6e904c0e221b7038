/*
 * Registers one sound event in the built-in sound event registry for each path in
 * ProfileSoundEvents.paths(), each under the everfall namespace.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.mc.ProfileSoundEvents;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers Everfall-owned sound events for Fabric.
 */
public final class SoundEventRegistrar {
    private SoundEventRegistrar() {
    }

    public static void registerFabric() {
        for (String sound : ProfileSoundEvents.paths()) {
            Registry.register(BuiltInRegistries.SOUND_EVENT,
                    Ids.parse("everfall:" + sound),
                    ProfileSoundEvents.create(sound));
        }
    }
}
