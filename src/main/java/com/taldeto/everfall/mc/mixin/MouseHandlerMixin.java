/*
 * Hooks the start of the game's mouse button handler so ClientRuntime sees each button change
 * before a screen can consume it.
 */
package com.taldeto.everfall.mc.mixin;

import com.taldeto.everfall.mc.ClientRuntime;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tracks the mouse buttons, before any screen handles the press. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    @Inject(method = "onPress", at = @At("HEAD"))
    private void everfall$mouseButton(long window, int button, int action, int modifiers, CallbackInfo callbackInfo) {
        // Only the button and the raw press or release action are passed; the window handle and
        // modifier bits are dropped.
        ClientRuntime.mouseButtonChanged(button, action);
    }
}
