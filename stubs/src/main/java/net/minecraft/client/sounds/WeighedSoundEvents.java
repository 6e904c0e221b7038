// Stand-in for Minecraft's sound event variants: one is picked at random for each play.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public record WeighedSoundEvents(List<Sound> sounds) {
    public Sound getSound(RandomSource random) {
        return sounds.isEmpty() ? SoundManager.EMPTY_SOUND : sounds.get(random.nextInt(sounds.size()));
    }
}
