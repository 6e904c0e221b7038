/*
 * Brackets a screen's full render pass with hooks into ClientRuntime: beginFrame at the start of
 * renderWithTooltipAndSubtitles, render at its end, and renderBackground at the end of the
 * background draw. beginFrame gets only the screen and cursor, so the frame state is set before
 * any graphics work happens. The two draw hooks receive the graphics, so particles can be placed
 * either after everything or right after the background.
 */
package com.taldeto.everfall.mc.mixin;

import com.taldeto.everfall.mc.ClientRuntime;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Starts the particle frame before the screen draws and draws the particles over it afterwards,
 * or behind the widgets when the background has been drawn.
 */
@Mixin(Screen.class)
public abstract class ScreenMixin {
    /**
     * HEAD runs before any part of the screen is drawn, so the frame starts before widgets report
     * themselves through the widget hook.
     */
    @Inject(method = "renderWithTooltipAndSubtitles", at = @At("HEAD"))
    private void everfall$beginFrame(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        ClientRuntime.beginFrame((Screen) (Object) this, mouseX, mouseY);
    }

    @Inject(method = "renderWithTooltipAndSubtitles", at = @At("TAIL"))
    private void everfall$render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        ClientRuntime.render((Screen) (Object) this, graphics, mouseX, mouseY);
    }

    /**
     * TAIL of renderBackground fires only for screens that draw their background, once it is down.
     */
    @Inject(method = "renderBackground", at = @At("TAIL"))
    private void everfall$renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        ClientRuntime.renderBackground((Screen) (Object) this, graphics);
    }
}
