/*
 * Plays a buffer of sound cues. Capture cues play at once; sweep cues are grouped and limited by
 * free slots, by particle, and by cooldowns. Up to six sweep sounds are tracked across calls in
 * static slot arrays, with at most one per particle. Each resolved sound file has its own
 * cooldown, and all sweeps share one global cooldown; both durations are jittered by up to half
 * their base. Pan is applied right after each sound starts.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.core.api.SoundCueBuffer;
import com.taldeto.everfall.mc.ProfileSoundEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundSource;

public final class SoundCuePlayer {
    /**
     * Number of sweep slots; a group that finds no free slot is cut short.
     */
    private static final int MAX_SWEEP_SOUNDS = 6;
    /**
     * Base per-sound cooldown of 0.5 s; the actual duration ranges from 0.25 to 0.75 s.
     */
    private static final long SWEEP_COOLDOWN_NANOS = 500_000_000L;
    /**
     * Base global cooldown of 0.1 s between played sweep groups.
     */
    private static final long GLOBAL_SWEEP_COOLDOWN_NANOS = 100_000_000L;
    private static Cooldown globalSweepCooldown;
    private static final Map<String, Cooldown> sweepCooldowns = new HashMap<>();
    /**
     * A null slot is free. particleIds holds, at the same index, the particle that owns each slot.
     */
    private static final SimpleSoundInstance[] activeSweepSounds = new SimpleSoundInstance[MAX_SWEEP_SOUNDS];
    private static final long[] particleIds = new long[MAX_SWEEP_SOUNDS];

    private SoundCuePlayer() {
    }

    public static void play(SoundCueBuffer cues, float masterVolume) {
        // Volume is clamped to 0..1; at zero the call returns before freeing finished slots or
        // reading any cue.
        masterVolume = Math.max(0, Math.min(masterVolume, 1));
        if (masterVolume <= 0) return;
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        // Frees slots whose sounds the manager no longer reports as active.
        for (int i = 0; i < MAX_SWEEP_SOUNDS; i++)
            if (activeSweepSounds[i] != null && !manager.isActive(activeSweepSounds[i])) activeSweepSounds[i] = null;

        for (int i = 0; i < cues.count(); i++) {
            // Capture cues skip slots and cooldowns entirely.
            if (cues.kindAt(i) == SoundCueBuffer.CAPTURE) {
                SimpleSoundInstance sound = captureSound(cues, i, masterVolume);
                manager.play(sound);
                // Pan comes after play, because SoundPan needs the channel that play creates.
                SoundPan.apply(manager, sound, cues.panAt(i));
                continue;
            }

            // A cue group is one cue, or a short sweep cue plus the sweep cue right after it for
            // the same particle.
            int first = i, end = i + 1;
            // Example: cues [SHORT_SWEEP for particle 7, SWEEP for particle 7] form one group with
            // end = i + 2. If the second cue belongs to particle 8, end stays i + 1, and that cue
            // starts its own group.
            if (cues.kindAt(i) == SoundCueBuffer.SHORT_SWEEP
                    && end < cues.count()
                    && cues.kindAt(end) == SoundCueBuffer.SWEEP
                    && cues.particleIdAt(end) == cues.particleIdAt(i)) {
                end++;
            }

            // One timestamp serves every cooldown check in the group.
            long now = System.nanoTime();
            boolean activeParticle = false;
            // Only the group's first particle is checked; the grouping rule gives both cues the
            // same particle.
            for (int active = 0; active < MAX_SWEEP_SOUNDS; active++) {
                if (activeSweepSounds[active] != null && particleIds[active] == cues.particleIdAt(first)) {
                    activeParticle = true;
                    break;
                }
            }
            if (activeParticle || globalSweepCooldown != null && globalSweepCooldown.active(now)) {
                // Setting i to end - 1 lets the loop's i++ land on the next group, so the whole
                // group is skipped.
                i = end - 1;
                continue;
            }
            boolean playedChord = false;
            for (int cue = first; cue < end; cue++) {
                int slot = -1;
                for (int active = 0; active < MAX_SWEEP_SOUNDS; active++) {
                    if (activeSweepSounds[active] == null) {
                        slot = active;
                        break;
                    }
                }
                if (slot < 0) break;
                ResolvedSweepSound sound = new ResolvedSweepSound(cues, cue, masterVolume);
                WeighedSoundEvents event = sound.resolve(manager);
                // An unknown event or an empty sound is skipped without taking a slot.
                if (event == null || sound.getSound() == SoundManager.EMPTY_SOUND) continue;

                // The cooldown is keyed by the chosen sound file, so two files of one event have
                // separate cooldowns.
                String soundPath = sound.getSound().getPath().toString();
                Cooldown cooldown = sweepCooldowns.get(soundPath);
                if (cooldown == null || !cooldown.active(now)) {
                    manager.play(sound);
                    SoundPan.apply(manager, sound, cues.panAt(cue));
                    // The cooldown is renewed only when the sound actually plays.
                    sweepCooldowns.put(soundPath, nextCooldown(now, SWEEP_COOLDOWN_NANOS));
                    activeSweepSounds[slot] = sound;
                    particleIds[slot] = cues.particleIdAt(cue);
                    playedChord = true;
                }
            }
            // The global cooldown starts only if at least one cue in the group played.
            if (playedChord) globalSweepCooldown = nextCooldown(now, GLOBAL_SWEEP_COOLDOWN_NANOS);
            i = end - 1;
        }
    }

    private record Cooldown(long startedAtNanos, long durationNanos) {
        boolean active(long now) {
            // Comparing the elapsed difference, not absolute times, keeps the check correct across
            // System.nanoTime wraparound.
            return now - startedAtNanos < durationNanos;
        }
    }

    private static Cooldown nextCooldown(long now, long baseNanos) {
        long variation = baseNanos / 2;
        // nextLong excludes its upper bound, hence the + 1: a 500 ms base gives a duration
        // anywhere from 250 to 750 ms inclusive.
        long duration = ThreadLocalRandom.current().nextLong(baseNanos - variation, baseNanos + variation + 1);
        return new Cooldown(now, duration);
    }

    private static SimpleSoundInstance captureSound(SoundCueBuffer cues, int index, float masterVolume) {
        return SimpleSoundInstance.forUI(ProfileSoundEvents.get(cues.soundIdAt(index)),
                cues.pitchAt(index), cues.volumeAt(index) * masterVolume);
    }

    /** Sweep sound that picks its concrete sound file once, before it is played. */
    private static final class ResolvedSweepSound extends SimpleSoundInstance {
        private final String eventId;
        private boolean resolved;
        private WeighedSoundEvents resolvedEvent;

        /**
         * Built as a non-looping UI sound, relative to the listener, with no attenuation and no
         * delay; it sits at the origin until SoundPan moves it.
         */
        private ResolvedSweepSound(SoundCueBuffer cues, int index, float masterVolume) {
            super(Ids.parse(cues.soundIdAt(index)), SoundSource.UI,
                    cues.volumeAt(index) * masterVolume, cues.pitchAt(index),
                    SoundInstance.createUnseededRandom(), false, 0,
                    SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
            eventId = cues.soundIdAt(index);
        }

        /**
         * Looks up the event and draws one concrete sound from it on the first call only; later
         * calls return the cached event. An unknown event leaves the inherited sound field set to
         * EMPTY_SOUND and returns null.
         */
        public WeighedSoundEvents resolve(SoundManager manager) {
            if (!resolved) {
                resolvedEvent = manager.getSoundEvent(Ids.parse(eventId));
                sound = resolvedEvent == null ? SoundManager.EMPTY_SOUND : resolvedEvent.getSound(random);
                resolved = true;
            }
            return resolvedEvent;
        }

        public WeighedSoundEvents getOrResolve(SoundManager manager) {
            return resolve(manager);
        }

        /**
         * Returns null until resolve has run.
         */
        public WeighedSoundEvents getSoundEvent() {
            return resolvedEvent;
        }
    }
}
