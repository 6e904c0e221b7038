/*
 * Hooks the start of the title logo's draw and passes its screen width, top edge and alpha with
 * the graphics to ClientRuntime before the logo is drawn.
 */
package com.taldeto.everfall.mc.mixin;

import com.taldeto.everfall.mc.ClientRuntime;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LogoRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Offers the title logo as ground for the particles. */
@Mixin(LogoRenderer.class)
public abstract class LogoRendererMixin {
    @Inject(method = "renderLogo", at = @At("HEAD"))
    private void everfall$captureLogo(GuiGraphicsExtractor graphics, int screenWidth, float alpha, int top, CallbackInfo callbackInfo) {
        // The arguments are reordered from the game method's order to match captureLogo's
        // parameters.
        ClientRuntime.captureLogo(screenWidth, top, alpha, graphics);
    }
}
