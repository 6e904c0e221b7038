/*
 * Mixin accessor that reads SoundManager's private soundEngine field, giving callers the
 * SoundEngine behind the public sound manager.
 */
package com.taldeto.everfall.mc.mixin;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine")
    SoundEngine everfall$soundEngine();
}
