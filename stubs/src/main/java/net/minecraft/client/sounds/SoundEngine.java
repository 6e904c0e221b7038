// Stand-in for Minecraft's sound engine: the OpenAL device and the playing channels.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.Sound;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class SoundEngine {
    /** Sounds are not decoded, so each one holds its channel for a fixed second. */
    private static final long PLAY_NANOS = 1_000_000_000L;

    private final SoundManager soundManager;
    private final boolean loaded;
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    private final List<Played> playing = new ArrayList<>();
    private final List<Played> started = new ArrayList<>();

    private static final class Played {
        final SoundInstance instance;
        final Sound sound;
        final Channel channel;
        final long startNanos;
        float[] position;

        Played(SoundInstance instance, Channel channel, long startNanos) {
            this.instance = instance;
            this.sound = instance.getSound();
            this.channel = channel;
            this.startNanos = startNanos;
        }
    }

    /** Opens the default OpenAL device; without one the engine stays off and plays nothing. */
    public SoundEngine(SoundManager soundManager) {
        this.soundManager = soundManager;
        boolean opened = false;
        try {
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device != 0L) {
                long context = ALC10.alcCreateContext(device, (IntBuffer) null);
                if (context != 0L && ALC10.alcMakeContextCurrent(context)) {
                    AL.createCapabilities(ALC.createCapabilities(device));
                    opened = true;
                }
            }
        } catch (RuntimeException | LinkageError e) {
            opened = false;
        }
        loaded = opened;
    }

    public boolean isActive(SoundInstance sound) {
        tick();
        return instanceToChannel.containsKey(sound);
    }

    /** Resolves the sound and gives it an AL source; unknown or empty sounds are skipped. */
    public void play(SoundInstance sound) {
        tick();
        if (!loaded || sound.resolve(soundManager) == null || sound.getSound() == SoundManager.EMPTY_SOUND) return;
        Channel channel = Channel.create();
        if (channel == null) return;
        Played played = new Played(sound, channel, System.nanoTime());
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle(channel));
        playing.add(played);
        started.add(played);
    }

    /** Frees the channels of sounds that have played their second. */
    private void tick() {
        long now = System.nanoTime();
        for (Iterator<Played> it = playing.iterator(); it.hasNext(); ) {
            Played played = it.next();
            if (now - played.startNanos < PLAY_NANOS) continue;
            if (played.position == null) played.position = played.channel.position();
            played.channel.destroy();
            instanceToChannel.remove(played.instance);
            it.remove();
        }
    }

    /** One line per sound started since the last call: event, file, volume, pitch, source position. */
    public List<String> takeStarted() {
        tick();
        List<String> lines = new ArrayList<>();
        for (Played played : started) {
            float[] pos = played.position != null ? played.position : played.channel.position();
            lines.add(String.format(Locale.ROOT, "sound %s %s volume %.2f pitch %.2f pos %.3f %.3f %.3f",
                    played.instance.getIdentifier(), played.sound.getPath(), played.instance.getVolume(),
                    played.instance.getPitch(), pos[0], pos[1], pos[2]));
        }
        started.clear();
        return lines;
    }
}
