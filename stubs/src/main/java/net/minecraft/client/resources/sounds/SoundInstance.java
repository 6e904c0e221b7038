// Stand-in for Minecraft's sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation {
        NONE,
        LINEAR
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /**
     * Minecraft's interface also has getters for looping, delay, attenuation and position, which
     * are absent here.
     */
    Identifier getIdentifier();

    WeighedSoundEvents resolve(SoundManager manager);

    Sound getSound();

    SoundSource getSource();

    float getVolume();

    float getPitch();
}
