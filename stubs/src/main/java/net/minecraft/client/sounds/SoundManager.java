// Stand-in for Minecraft's sound manager: sound events from every pack's sounds.json, played by the engine.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(Identifier.parse("minecraft:empty"));

    private final SoundEngine soundEngine = new SoundEngine();
    private final Map<Identifier, WeighedSoundEvents> registry = new HashMap<>();

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return registry.get(id);
    }

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return soundEngine.isActive(sound);
    }
}
