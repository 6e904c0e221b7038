/*
 * Mixin accessor exposing the private int source field of a blaze3d audio Channel.
 */
package com.taldeto.everfall.mc.mixin;

import com.mojang.blaze3d.audio.Channel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Channel.class)
public interface ChannelAccessor {
    @Accessor("source")
    int everfall$source();
}
