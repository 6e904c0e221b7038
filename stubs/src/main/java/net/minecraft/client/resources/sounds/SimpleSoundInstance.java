// Stand-in for Minecraft's plain sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    protected final RandomSource random;
    protected Sound sound;

    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z,
            boolean relative) {
        // Looping, delay, attenuation, position and relative are ignored here, unlike Minecraft,
        // which stores them for the sound engine.
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.random = random;
    }

    /** A UI sound: no attenuation, relative to the listener. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event.location(), SoundSource.UI, volume, pitch, SoundInstance.createUnseededRandom(),
                false, 0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
    }

    @Override
    public Identifier getIdentifier() {
        return location;
    }

    /** Looks the event up and picks one of its files. */
    @Override
    public WeighedSoundEvents resolve(SoundManager manager) {
        WeighedSoundEvents event = manager.getSoundEvent(location);
        sound = event == null ? SoundManager.EMPTY_SOUND : event.getSound(random);
        return event;
    }

    @Override
    public Sound getSound() {
        return sound;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
