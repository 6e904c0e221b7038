// Stand-in for Minecraft's sound engine: the OpenAL device and the playing channels.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();

    public boolean isActive(SoundInstance sound) {
        return instanceToChannel.containsKey(sound);
    }

    public void play(SoundInstance sound) {
    }
}
