/*
 * Mixin accessor exposing SoundEngine's private instanceToChannel map, which links each
 * SoundInstance to its ChannelAccess channel handle. Being a field accessor, it hands back the
 * engine's own map rather than a copy.
 */
package com.taldeto.everfall.mc.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
    @Accessor("instanceToChannel")
    Map<SoundInstance, ChannelAccess.ChannelHandle> everfall$channels();
}
