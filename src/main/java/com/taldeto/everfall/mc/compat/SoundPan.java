/*
 * Pans a sound that is already playing by reaching its OpenAL source through accessor mixins and
 * moving it on a small arc in front of the listener. Stereo spatialization is turned on when the
 * OpenAL extension exists; otherwise, a warning is logged once per session.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.mc.mixin.ChannelAccessor;
import com.taldeto.everfall.mc.mixin.SoundEngineAccessor;
import com.taldeto.everfall.mc.mixin.SoundManagerAccessor;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.SOFTSourceSpatialize;
import org.slf4j.LoggerFactory;

public final class SoundPan {
    private static boolean warned;

    private SoundPan() {}

    public static void apply(SoundManager soundManager, SoundInstance sound, float requestedPan) {
        // Requested pan is clamped to -0.5..0.5.
        float pan = Math.max(-0.5f, Math.min(0.5f, requestedPan));
        SoundEngine engine = ((SoundManagerAccessor) soundManager).everfall$soundEngine();
        ChannelAccess.ChannelHandle handle = ((SoundEngineAccessor) engine).everfall$channels().get(sound);
        // No channel means the sound is not playing yet, or was dropped, so no pan is applied.
        if (handle == null) return;
        handle.execute(channel -> {
            int source = ((ChannelAccessor) channel).everfall$source();
            if (AL.getCapabilities().AL_SOFT_source_spatialize)
                AL10.alSourcei(source, SOFTSourceSpatialize.AL_SOURCE_SPATIALIZE_SOFT, AL10.AL_TRUE);
            else if (!warned) {
                warned = true;
                LoggerFactory.getLogger("everfall").warn("[Everfall] OpenAL stereo spatialization unavailable; stereo particle sounds may remain centered");
            }
            // A listener-relative source keeps the pan fixed however the player turns.
            AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
            // The arc has radius one and sits at -z, straight ahead of the listener: pan 0 gives
            // (0, 0, -1), and pan 0.5 gives an angle of π/24 (7.5°) with x = sin(π/24), about
            // 0.13, to the right.
            double angle = pan * Math.PI / 12.0;
            AL10.alSource3f(source, AL10.AL_POSITION, (float) Math.sin(angle), 0, (float) -Math.cos(angle));
        });
    }
}
